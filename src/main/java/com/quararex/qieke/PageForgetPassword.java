/*
 * Lets a user enter a new password after forgetting the old one. onCreate wires the input field
 * and the buttons to listener classes, and those listeners reach back into the screen through the
 * static showResult, isValid, getPasswordInput and submitPassword. Each validation result is shown
 * in tipView and kept in valid, which is what isValid reads. onSettingChanged closes the screen
 * when it receives flag 0.
 */
package com.quararex.qieke;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.uvanmobile.R;

import unnamed.ForgetPasswordCloseListener;
import unnamed.ForgetPasswordTextWatcher;
import unnamed.PasswordEditorActionListener;
import unnamed.PasswordSubmitClickListener;
import unnamed.ErrorCodes;
import unnamed.ScreenUtil;
import unnamed.SettingChangeListener;
import unnamed.SmsUtil;

public class PageForgetPassword 
    extends QKAnalyticsActivity
    implements SettingChangeListener 
{
    private EditText passwordInput;
    private TextView tipView;
    /**
     * Holds the last value given to updateResultView. It stays false until the first call that
     * finds tipView present.
     */
    private boolean valid;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_forget_password);
        
        TextView hintView = (TextView) findViewById(R.id.tv_forget_password_hint);
        // The hint switches between two string resources depending on SmsUtil.isCdmaPhone.
        if (SmsUtil.isCdmaPhone()){
        	hintView.setText(R.string.forget_password_hint_cmda);
        } else{
        	hintView.setText(R.string.forget_password_hint);
        }
        
        this.tipView = (TextView) findViewById(R.id.new_password_input_tv);
        this.passwordInput = (EditText)findViewById(R.id.new_password_et);
        this.passwordInput.addTextChangedListener(
                new ForgetPasswordTextWatcher(this));
        this.passwordInput.setOnEditorActionListener(
                new PasswordEditorActionListener(this));
        
        Button completeButton = (Button) findViewById(R.id.complete_button);
        completeButton.setOnClickListener(
                new PasswordSubmitClickListener(this));
        
        Button closeButton = (Button) findViewById(R.id.back_button);
        closeButton.setOnClickListener(
                new ForgetPasswordCloseListener(this));

    }
    
    /**
     * Only flag 0 has an effect (it finishes the screen); any other flag is ignored.
     */
    @Override
    public void onSettingChanged(int flag) {
        switch (flag) {
            case 0:
                finish();
        }
    }
    
    /**
     * Static entry point that lets listener classes update the tip view of a given page.
     */
    public static void showResult(PageForgetPassword page, boolean valid, String pattern) {
        page.updateResultView(valid, pattern);
    }
    
    public static boolean isValid(PageForgetPassword page) {
        return page.valid;
    }
    
    public static EditText getPasswordInput(PageForgetPassword page) {
        return page.passwordInput;
    }
    
    /**
     * Reads the current input and either rejects it in the tip view or hands it on to
     * ErrorHandler's sibling call ErrorCodes.startTask.
     */
    public static void submitPassword(PageForgetPassword page) {
        String password = page.passwordInput.getText().toString();
        
        int length = password.length();
        // The length must be from 6 to 10 inclusive, and ScreenUtil.isAlphanumeric must accept the
        // text. For example, "abc12" (5 characters) shows forget_sdo_password_invalid, while
        // "abc123" goes on to startTask.
        if (length < 6 || length > 10 || !ScreenUtil.isAlphanumeric(password)) {
            page.updateResultView(false,
                    page.getString(R.string.forget_sdo_password_invalid));
        } else {
            // Only a password that passes every check reaches ErrorCodes.startTask.
            ErrorCodes.startTask(page, password, true, page);
        }
    }
    
    private void updateResultView(boolean valid, String pattern) {
        // If tipView is null nothing changes, not even valid, so isValid keeps returning its
        // previous result.
        if (this.tipView != null) {
            this.valid = valid;
            
            // A valid result restores the normal text colour and the default prompt. An invalid
            // one shows pattern in red.
            if (this.valid) {
            	this.tipView.setTextColor(getResources().getColor(R.color.font_text_button_value));
                this.tipView.setText(R.string.forget_password_input_new_password);
            } else {
                this.tipView.setTextColor(Color.RED);
                this.tipView.setText(pattern);
            }
        }
    }
}
