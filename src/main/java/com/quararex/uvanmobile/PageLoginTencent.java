/*
 * Provides a verification-code login, embedded as the second tab of PageLoginThirdParty. The user
 * asks for a verifier, types the auth key, and presses Complete, and listener classes then call
 * startTencentLogin with the token, secret and verifier. Two separate dialogs are kept: a plain
 * loading dialog built once in onCreate and removed in onStop, and a MyProgressDialog tied to an
 * AsyncTask. verifierRequested records whether a verifier has been asked for, and the handler
 * callback and listeners read and set it through static accessors.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.uvanmobile.util.MyProgressDialog;

import unnamed.GetVerifierClickListener;
import unnamed.MessageHandler;
import unnamed.TencentCancelClickListener;
import unnamed.TencentCompleteClickListener;
import unnamed.TencentHandlerCallback;
import unnamed.TencentLoginTask;

public class PageLoginTencent extends Activity {
    private TencentLoginTask loginTask;

    private MessageHandler handler;

    /**
     * Created only in onCreate and set to null in onStop, so after the first stop getLoadingDialog
     * returns null for the rest of this instance.
     */
    private ProgressDialog loadingDialog;

    /**
     * Starts false; listener and handler classes change it through setVerifierRequested.
     */
    private boolean verifierRequested = false;

    private EditText authKeyEditText;

    private MyProgressDialog progressDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if ((requestCode == 1) && (resultCode == RESULT_OK)) {
            // Inside the tab host, the result goes to the parent TabActivity and it finishes; run
            // on its own, this activity finishes itself.
            if (this.getParent() != null) {
                this.getParent().setResult(RESULT_OK);
                this.getParent().finish();
            } else {
                this.setResult(RESULT_OK);
                this.finish();
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.page_login_tencent_layout);

        this.handler = new MessageHandler(new TencentHandlerCallback(this));

        loadingDialog = new ProgressDialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setMessage(this.getString(R.string.common_loading));

        this.authKeyEditText = (EditText) this.findViewById(R.id.auth_key_et);

        Button borBT = (Button) this.findViewById(R.id.complete_button);
        borBT.setOnClickListener(new TencentCompleteClickListener(this));
        borBT = (Button) this.findViewById(R.id.cancel_button);
        borBT.setOnClickListener(new TencentCancelClickListener(this));
        borBT = (Button) this.findViewById(R.id.get_verifier_bt);
        borBT.setOnClickListener(new GetVerifierClickListener(this));

        // set font color
        TextView authKeyTextView = (TextView) this.findViewById(R.id.auth_key_input_tv);

        SpannableString span = new SpannableString(
                this.getString(R.string.login_tencent_input_auth_key_help_part1)
                        + this.getString(R.string.login_tencent_input_auth_key_help_part2)
                        + this.getString(R.string.login_tencent_input_auth_key_help_part3));
        int fontColor = this.getResources().getColor(R.color.font_text_highlight);
        // The highlight covers exactly the part2 text. Example: if part1 has 5 characters and
        // part2 has 3, start is 5 and end is 8, which colours characters 5 to 7.
        int start = this.getString(R.string.login_tencent_input_auth_key_help_part1).length();
        int end = (this.getString(R.string.login_tencent_input_auth_key_help_part1) + this
                .getString(R.string.login_tencent_input_auth_key_help_part2)).length();
        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end of the range takes the colour
        // and text inserted at the start does not.
        span.setSpan(new ForegroundColorSpan(fontColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        authKeyTextView.setText(span);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (this.isFinishing()) {
            // Detaches, cancels and forgets the task only when the activity is finishing.
            if (this.loginTask != null) {
                loginTask.setActivity(null);
                this.loginTask.cancel(true);
                this.loginTask = null;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The check matters because the field is already null on every stop after the first.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    public static EditText getAuthKeyEditText(PageLoginTencent tencent) {
        return tencent.authKeyEditText;
    }

    /**
     * Uses cancel() instead of dismiss(), so any cancel listener on the old dialog runs before it
     * is replaced.
     */
    public static void showProgressDialog(PageLoginTencent tencent, String message, AsyncTask task) {
        if (tencent.progressDialog != null) {
            tencent.progressDialog.cancel();
            tencent.progressDialog = null;
        }

        tencent.progressDialog = new MyProgressDialog(tencent, message, task);
        tencent.progressDialog.show();
    }

    public static void startTencentLogin(PageLoginTencent tencent, String token, String secret, String verifier) {
        // A previous task still pending or running is cancelled first; a finished one is simply
        // replaced, so only the newest login can run.
        if (tencent.loginTask != null && tencent.loginTask.getStatus() != AsyncTask.Status.FINISHED) {
            tencent.loginTask.cancel(true);
        }

        tencent.loginTask = new TencentLoginTask(tencent, tencent, token, secret, verifier);
        tencent.loginTask.execute();
    }

    public static boolean setVerifierRequested(PageLoginTencent tencent, boolean requested) {
        tencent.verifierRequested = requested;
        return requested;
    }

    public static MessageHandler getHandler(PageLoginTencent tencent) {
        return tencent.handler;
    }

    public static ProgressDialog getLoadingDialog(PageLoginTencent tencent) {
        return tencent.loadingDialog;
    }

    public static boolean isVerifierRequested(PageLoginTencent tencent) {
        return tencent.verifierRequested;
    }

    public static void dismissProgressDialog(PageLoginTencent tencent) {
        // Cancels the dialog whether or not it is showing, then clears the field.
        if (tencent.progressDialog != null) {
            tencent.progressDialog.cancel();
            tencent.progressDialog = null;
        }
    }
}
