/*
 * Alert dialog built from a custom layout with title, body and button views, shown on a rounded
 * background at 85% of the display width. The views are inflated in the constructor, and onCreate
 * sets the content. The width is applied in onCreate and again in onStart.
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
import android.widget.TextView;

import com.quararex.uvanmobile.R;

/**
 * 自定义提示对话框
 * 
 */
public class CustomAlertDialog extends Dialog {

	private Context context;

	private LayoutInflater inflater;

	// 内容主视图
	private View contentView;
	
	// 对话框文本
	private TextView bodyView;

	// 对话框标题
	private TextView titleView;
	
	// 确认按钮
	private Button confirmButton;
	
	// 取消操作
	private Button cancelButton;
	
	// 单确认按钮
	private Button singleConfirmButton;
	
	// 宽度参数
	private WindowManager.LayoutParams windowParams;
	
	// 宽度比例
	private float widthRatio = 0.85f;
	
	
	public CustomAlertDialog(Context context) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dlg_alert, null);
		titleView = (TextView)contentView.findViewById(R.id.alert_dialog_title);
		bodyView = (TextView)contentView.findViewById(R.id.alert_dialog_body_content);
		confirmButton = (Button)contentView.findViewById(R.id.alert_dialog_confirm);
		cancelButton = (Button)contentView.findViewById(R.id.alert_dialog_cancel);
		singleConfirmButton = (Button)contentView.findViewById(R.id.alert_dialog_singleconfirm); // 单确认按钮	
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(contentView);
		
		contentView.setBackgroundResource(R.drawable.shape_rounded_corners_view);
		
		// The context must be an Activity for the cast. Example: a 720 px wide display gives
		// (int)(720 * 0.85) = 612 px.
		if (context != null) {
			//获取Window的LayoutParams
			Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
			windowParams = getWindow().getAttributes();
			windowParams.width = (int)(d.getWidth() * widthRatio);
			getWindow().setAttributes(windowParams);
		}
	}
	
	
	@Override
	protected void onStart() {
		// Repeated on every start, so each show recomputes the width from the display at that
		// moment before super.onStart runs.
		if (context != null) {
			//获取Window的LayoutParams
			Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
			windowParams = getWindow().getAttributes();
			windowParams.width = (int)(d.getWidth() * widthRatio);
			getWindow().setAttributes(windowParams);
		}
		super.onStart();
	}
	
	//***********************************//
	//    override functions             //
	//***********************************//
	
	@Override
	public void setTitle(int titleId) {
		// Writes into the layout's title view instead of the window title; the view exists from
		// construction, so this works before the dialog is shown.
		titleView.setText(context.getText(titleId));
	}
}
