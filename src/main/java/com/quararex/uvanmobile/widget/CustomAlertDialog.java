/*
 * An alert dialog with a rounded background whose window width is a fixed 0.85 of the default
 * display width. Its views are inflated and looked up in the constructor, and the title is filled
 * through setTitle(int). The width is applied in onCreate and again in onStart before the dialog
 * becomes visible, so each show recomputes it from the current display.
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
import android.widget.Button;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

public class CustomAlertDialog extends Dialog {

    private Context context = null;
    /**
     * Never reassigned, so every instance uses 85 percent; e.g. a 720-pixel-wide display yields
     * 612.
     */
    private float widthRatio = 0.85f;

    private WindowManager.LayoutParams wlp = null;
    private LayoutInflater inflater = null;
    private View rootView = null;
    private TextView titleView = null;
    private TextView bodyView = null;
    private Button confirmButton = null;
    private Button cancelButton = null;
    private Button singleConfirmButton = null;

    public CustomAlertDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rootView =  inflater.inflate(R.layout.dlg_alert, null);
        this.titleView =  (TextView) rootView.findViewById(R.id.alert_dialog_title);
        this.bodyView =  (TextView) rootView.findViewById(R.id.alert_dialog_body_content);
        this.confirmButton = (Button) rootView.findViewById(R.id.alert_dialog_confirm);
        this.cancelButton = (Button) rootView.findViewById(R.id.alert_dialog_cancel);
        this.singleConfirmButton = (Button) rootView.findViewById(R.id.alert_dialog_singleconfirm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(rootView);
        this.rootView.setBackgroundResource(R.drawable.shape_rounded_corners_view);
        if (context != null) {
            // Requires an Activity context; any other context type fails the cast.
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay();  // 获取屏幕分辨率
            wlp = this.getWindow().getAttributes();
            wlp.width = (int) (d.getWidth() * widthRatio);
            this.getWindow().setAttributes(wlp);
        }
    }
    
    @Override
    protected void onStart() {
        // Runs before super.onStart so the width is in place each time the dialog is shown, not
        // only on first creation.
        if (context != null) {
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay();  // 获取屏幕分辨率
            wlp = this.getWindow().getAttributes();
            wlp.width = (int) (d.getWidth() * widthRatio);
            this.getWindow().setAttributes(wlp);
        }
        super.onStart();
    }

    @Override
    public void setTitle(int titleId) {
        // titleView is found in the constructor, so this works even before show; the context
        // resolves the string resource.
        this.titleView.setText(context.getText(titleId));
    }

}
