/*
 * A login-style dialog with a title, an optional body text, name and password fields, and either a
 * confirm and cancel pair or a single confirm button. Views are inflated and looked up in the
 * constructor, so the setters and the input getters can be used before show. The window width is
 * set to 0.85 of the default display width in onCreate and again in onStart. Reading the typed
 * name and password is left to the caller through getNameInput and getPasswordInput.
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
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

public class CustomDialog extends Dialog {

    private Context context = null;
    private float widthRatio = 0.85f;

    private WindowManager.LayoutParams wlp = null;
    private LayoutInflater inflater = null;
    private View rootView = null;
    private TextView titleView = null;
    private TextView bodyView = null;
    private Button singleConfirmButton = null;
    private Button confirmButton = null;
    private Button cancelButton = null;
    private EditText nameInput = null;
    private EditText passwordInput = null;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialogTheme);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rootView =  inflater.inflate(R.layout.dlg_login, null);
        this.titleView =  (TextView) rootView.findViewById(R.id.login_dialog_title);
        this.bodyView =  (TextView) rootView.findViewById(R.id.login_dialog_body_content);
        this.singleConfirmButton = (Button) rootView.findViewById(R.id.login_dialog_singleconfirm);
        this.confirmButton = (Button) rootView.findViewById(R.id.login_dialog_confirm);
        this.cancelButton = (Button) rootView.findViewById(R.id.login_dialog_cancel);
        this.nameInput = (EditText) rootView.findViewById(R.id.login_dialog_body_name);
        this.passwordInput = (EditText) rootView.findViewById(R.id.login_dialog_body_pass);
    }

    public EditText getNameInput() {
        // Returns the live EditText, so callers read the typed text directly and can also change
        // the field.
        return nameInput;
    }

    public EditText getPasswordInput() {
        return passwordInput;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(rootView);
        this.rootView.setBackgroundResource(R.drawable.shape_rounded_corners_view);
        if (context != null) {
            // The context is cast to Activity to reach its WindowManager, so any other context
            // type throws ClassCastException.
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay();  // 获取屏幕分辨率
            wlp = this.getWindow().getAttributes();
            // e.g. 480 * 0.85 = 408 pixels; the int cast truncates any fraction.
            wlp.width =  (int) (d.getWidth() * widthRatio);
            this.getWindow().setAttributes(wlp);
        }
    }

    @Override
    protected void onStart() {
        // Repeats the width setup before super.onStart so a dialog shown again picks up the
        // current display width.
        if (context != null) {
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay();  // 获取屏幕分辨率
            wlp = this.getWindow().getAttributes();
            wlp.width =  (int) (d.getWidth() * widthRatio);
            this.getWindow().setAttributes(wlp);
        }
        super.onStart();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        this.titleView.setText(context.getText(titleId));
    }

    public void setBody(CharSequence info){
        // Forces the body visible on each call; nothing in this class hides it again.
        this.bodyView.setVisibility(View.VISIBLE);
        this.bodyView.setText(info);
    }

    public void setSingleButton(String title, View.OnClickListener listener){
        // Hides the confirm and cancel pair so only the single button remains; no method here
        // restores the pair.
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        singleConfirmButton.setVisibility(View.VISIBLE);
        singleConfirmButton.setText(title);
        singleConfirmButton.setOnClickListener(listener);
    }

}
