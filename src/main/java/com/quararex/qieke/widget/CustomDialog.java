/*
 * A themed dialog whose content is inflated once in the constructor from a login layout with a
 * title, body text, buttons and two inputs. onCreate installs that view with a rounded background,
 * and both onCreate and onStart set the window width to a fixed fraction of the display width.
 * Both steps cast the stored context to Activity, so the dialog must be built with an Activity.
 * The setTitle overrides write into the layout's own title view, not the window title.
 */
package com.quararex.qieke.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

/**普通的登录对话框**/
public class CustomDialog extends Dialog {

	/**
	 * Fraction of the display width given to the dialog. For example, a 1080-pixel-wide display
	 * gives (int)(1080 * 0.85f) = 918 pixels.
	 */
	private float widthRatio = 0.85f;//登录框，占手机宽度的比例

	private Context context;
	private WindowManager.LayoutParams windowParams;
	/**用于加载布局的对象*/
	private LayoutInflater inflater;
	/**已inflate的布局对象*/
	private View contentView;
	/**标题view*/
	private TextView titleView;
	/**主体内容view*/
	private TextView bodyView;
	/**单个确认按钮*/
	private  Button singleConfirmButton;
	/**确认按钮*/
	private  Button confirmButton;
	/**取消按钮*/
	private  Button cancelButton;

	//用户登录用的两个输入框
	private EditText nameInput;
	private EditText passwordInput;

	/**
	 * Views are looked up here rather than in onCreate, so setTitle works even before the dialog
	 * is first shown.
	 */
	public CustomDialog(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dlg_login, null);
		titleView = (TextView)contentView.findViewById(R.id.login_dialog_title);
		bodyView = (TextView)contentView.findViewById(R.id.login_dialog_body_content);
		singleConfirmButton = (Button)contentView.findViewById(R.id.login_dialog_singleconfirm);
		confirmButton = (Button)contentView.findViewById(R.id.login_dialog_confirm);
		cancelButton = (Button)contentView.findViewById(R.id.login_dialog_cancel);
		nameInput =(EditText)contentView.findViewById(R.id.login_dialog_body_name);
		passwordInput=(EditText)contentView.findViewById(R.id.login_dialog_body_pass);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		contentView.setBackgroundResource(R.drawable.shape_rounded_corners_view);
		// The context must be an Activity; the cast below needs it to reach the window manager.
		if (this.context != null) {
			/**获取手机屏幕尺寸，根据比例设置对话框大小*/
			Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
			windowParams = getWindow().getAttributes();
			windowParams.width = (int) (display.getWidth() * widthRatio);
			getWindow().setAttributes(windowParams);
		}
	}

	@Override
	protected void onStart() {
		// The width is computed again before super.onStart on every show, so it follows the
		// display width at that moment.
		if (this.context != null) {
			/**获取手机屏幕尺寸，根据比例设置对话框大小*/
			Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
			windowParams = getWindow().getAttributes();
			windowParams.width = (int) (display.getWidth() * widthRatio);
			getWindow().setAttributes(windowParams);
		}
		super.onStart();
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		// The string resource is resolved through the stored constructor context.
		titleView.setText(context.getText(titleId));
	}

}
