/*
 * A single-choice list dialog whose labels come from items and whose returned value comes from the
 * parallel values array at the selected index. The layout is inflated and its title, list and
 * confirm button are looked up in the constructor, so setTitle and setConfirmButton work before
 * show. The list adapter and a RadioItemClickListener given this dialog are attached only in
 * onCreate. The static setSelectedIndex and getChoiceListener accessors expose the selection and
 * the listener to code holding only a dialog reference.
 */
package com.quararex.uvanmobile.widget;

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

import unnamed.RadioItemClickListener;
import unnamed.RadioSelectListener;

/**
 * 自定义的对话框，可以添加数据列表，对话框列表的宽度占全屏幕宽度的比例可以通过构造函数
 * 设置
 *
 */
public class CommonRadioDialog extends Dialog {

    private Context context = null;
    /**
     * Fraction of the default display width applied as the window width in onCreate; the
     * constructor always replaces this default.
     */
    private float widthRatio = 0.85f;

    private WindowManager.LayoutParams wlp = null;
    private LayoutInflater inflater = null;
    private View rootView = null;
    private TextView titleView = null;
    private ListView listView = null;
    private Button confirmButton = null;

    private String[] items = null;
    
    /**
     * Must have at least as many entries as items, since getSelectedValue indexes it with the
     * selected list position.
     */
    private int[] values = null;

    /**
     * Starts at 0, so getSelectedValue returns values[0] until an index is set.
     */
    private int selectedIndex = 0;

    private RadioSelectListener choiceListener = null;

    /**
     * @param context 上下文环境
     * @param widthPercent 对话框宽度占屏幕宽度比例
     */
    public CommonRadioDialog(Context context, float widthPercent, String[] items, int[] values) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        this.widthRatio = widthPercent;
        this.inflater = LayoutInflater.from(context);
        this.rootView =  inflater.inflate(R.layout.dlg_common_radio_list, null);
        this.titleView =  (TextView) rootView.findViewById(R.id.dlg_common_radio_list_title);
        this.listView =  (ListView) rootView.findViewById(R.id.dlg_common_radio_list_radiogroup);
        this.confirmButton = (Button) rootView.findViewById(R.id.dlg_common_radio_list_confirm);
        this.items = items;
        this.values = values;
    }

    /**
     * 设置选中条目的下标
     */
    public static int setSelectedIndex(CommonRadioDialog dialog, int index) {
        // Stores the index without a bounds check; an index outside values makes getSelectedValue
        // throw ArrayIndexOutOfBoundsException.
        dialog.selectedIndex = index;
        return index;
    }

    /**
     * 获取对话框的选择监听器
     */
    public static RadioSelectListener getChoiceListener(CommonRadioDialog dialog) {
        return dialog.choiceListener;
    }
    
    /**
     * 获取选中的条目的值
     */
    public int getSelectedValue() {
        return values[selectedIndex];
    }

    /**
     * 设置选择监听器
     * @param listener 选择监听器
     */
    public void setChoiceListener(RadioSelectListener listener) {
       this.choiceListener = listener;
    }
    
    /**
     * 设置确认按钮事件
     * @param title 按钮标题
     * @param listener 按钮点击事件
     */
    public void setConfirmButton(String title, View.OnClickListener listener) {
        confirmButton.setText(title);
        confirmButton.setOnClickListener(listener);
    }
    
    public void clearChoices() {
        // Clears only the ListView's checked state; selectedIndex keeps its value.
        this.listView.clearChoices();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(rootView);
        this.rootView.setBackgroundResource(R.drawable.shape_rounded_corners_view);
        if (context != null) {
            // The context is cast to Activity to reach its WindowManager, so any other context
            // type throws ClassCastException. For example a 480-pixel-wide display and ratio 0.85
            // give a window width of 408.
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay();  // 获取屏幕分辨率
            wlp = this.getWindow().getAttributes();
            wlp.width =  (int) (d.getWidth() * widthRatio);
            this.getWindow().setAttributes(wlp);
        }
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(), R.layout.widget_singlechoice, items);
        this.listView.setAdapter(adapter);
        // Single choice mode makes the list show at most one checked row at a time.
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setOnItemClickListener(new RadioItemClickListener(this));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        this.titleView.setText(context.getText(titleId));
    }

}
