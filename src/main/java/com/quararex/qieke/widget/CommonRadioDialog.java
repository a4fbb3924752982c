/*
 * Single-choice list dialog whose result is an int taken from a values array parallel to the
 * displayed items. Views are inflated in the constructor, so the title and confirm button can be
 * set before the dialog is shown. onCreate sizes the window, fills the list and attaches an item
 * listener that receives this dialog. That listener writes the choice back through the static
 * setSelectedIndex and reads the callback through getListener.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

import unnamed.CommonRadioDialogItemListener;
import unnamed.SelectionListener;

/**
 * 单选对话框
 * 
 */
public class CommonRadioDialog extends Dialog {

	private Context context;

	private LayoutInflater inflater;

	// 内容主视图
	private View contentView;
	
	// 对话框标题
	private TextView titleView;
	
	// 列表视图
	private ListView listView;
	
	// 确认按钮
	private Button confirmButton;
	
	// 事件监听器
	private SelectionListener listener;
	
	// 选项文本
	private String[] items;
	
	// 选项值
	private int[] values;
	
	// 宽度参数
	private WindowManager.LayoutParams wmlp;
	
	// 宽度比例
	private float widthRatio = 0.85f;
	
	// 选择项索引
	private int selectedIndex = 0;

	// 供条目点击监听器读写私有状态
	public static int setSelectedIndex(CommonRadioDialog dialog, int selectedIndex) {
		dialog.selectedIndex = selectedIndex;
		return selectedIndex;
	}

	public static SelectionListener getListener(CommonRadioDialog dialog) {
		return dialog.listener;
	}
		
	public CommonRadioDialog(Context context, float widthRatio, String[] items, int[] values) {
		super(context, R.style.CustomDialogTheme);
		this.context = context;
		this.widthRatio = widthRatio;
		inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dlg_common_radio_list, null);
		titleView = (TextView)contentView.findViewById(R.id.dlg_common_radio_list_title);
		listView = (ListView)contentView.findViewById(R.id.dlg_common_radio_list_radiogroup);
		confirmButton = (Button)contentView.findViewById(R.id.dlg_common_radio_list_confirm);
		this.items = items;
		// items and values are matched by index, so values needs at least as many entries as
		// items.
		this.values = values;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		setContentView(contentView);
		
		contentView.setBackgroundResource(R.drawable.shape_rounded_corners_view);
		
		// The context must be an Activity for this cast. Example: a 1080 px wide display with
		// ratio 0.85 gives a 918 px window.
		if (context != null) {
			//获取Window的LayoutParams
			Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
			wmlp = getWindow().getAttributes();
			wmlp.width = (int)(d.getWidth() * widthRatio);
			getWindow().setAttributes(wmlp);
		}
		
		listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.widget_singlechoice, items));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new CommonRadioDialogItemListener(this));
	}
	
		
	public int getSelectedValue() {
		// selectedIndex starts at 0, so before any click this returns values[0]; an empty values
		// array throws ArrayIndexOutOfBoundsException.
		return values[selectedIndex];
	}
	
	
	public void clearSelection() {
		// Clears only the list's check marks; selectedIndex keeps its last value.
		listView.clearChoices();
	}
	
	//***********************************//
	//    override functions             //
	//***********************************//
	
	@Override
	public void setTitle(CharSequence title) {
		// Writes into the layout's title view rather than the window title, and works before
		// onCreate because the view is inflated in the constructor.
		titleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		titleView.setText(context.getText(titleId));
	}
	
	
	//***********************************//
	//    event handler functions        //
	//***********************************//
	
	public void setCallback(SelectionListener listener) {
		this.listener = listener;
	}
	
	public void setConfirmButton(String text, View.OnClickListener listener) {
		confirmButton.setText(text);
		confirmButton.setOnClickListener(listener);
	}
}
