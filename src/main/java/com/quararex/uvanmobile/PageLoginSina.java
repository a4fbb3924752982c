/*
 * Provides the login form for site 1 and is embedded as the first tab of PageLoginThirdParty.
 * onCreate wires the buttons, watchers and editor action to listener classes and fills the two
 * fields from FILL_ extras or the saved site-1 preferences. Listener and handler classes drive the
 * login task and progress dialog through the static accessors. Because this activity can run
 * inside a tab host, a successful result finishes the parent rather than only this activity.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView.OnEditorActionListener;

import com.quararex.uvanmobile.util.MyProgressDialog;

import unnamed.MessageHandler;
import unnamed.SinaCancelClickListener;
import unnamed.SinaEditorActionListener;
import unnamed.SinaHandlerCallback;
import unnamed.SinaLoginClickListener;
import unnamed.SinaLoginTask;
import unnamed.SinaTextWatcher;

public class PageLoginSina extends Activity {
    private MessageHandler handler;

    private EditText accountEditText;
    private EditText passwordEditText;

    private Button loginButton;

    private SharedPreferences preferences;
    private MyProgressDialog progressDialog;

    private SinaLoginTask loginTask;

    /**
     * Always 1, set in onCreate; getLoginType exposes it to the listener classes.
     */
    private int loginType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Inside the tab host, the parent is the TabActivity, so the result is set on it and
            // it is finished; run on its own, this activity finishes itself.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = ((UVANApplication) this.getApplication()).getUvanPreferences();

        // Created before the views are wired, so listener classes already find a handler through
        // getHandler.
        this.handler = new MessageHandler(new SinaHandlerCallback(this));

        loginType = 1;

        // Has to come before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.page_login_sina_layout);

        loginButton = (Button) findViewById(R.id.login_third_party_login_btn);
        loginButton.setOnClickListener(new SinaLoginClickListener(this));
        Button btborder2 = (Button) findViewById(R.id.login_third_party_cancel_btn);
        btborder2.setOnClickListener(new SinaCancelClickListener(this));
        accountEditText = (EditText) findViewById(R.id.login_account_et);
        passwordEditText = (EditText) findViewById(R.id.login_password_et);
        TextWatcher textWatcher = new SinaTextWatcher(this);
        accountEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);
        OnEditorActionListener onEditorActionListener1 = new SinaEditorActionListener(this);
        passwordEditText.setOnEditorActionListener(onEditorActionListener1);

        // fill in account and password
        String account;
        String password;

        Intent intent = this.getIntent();
        account = null;
        password = null;
        if (intent != null) {
            account = intent.getStringExtra("FILL_EMAIL");
            password = this.getIntent().getStringExtra("FILL_PASSWORD");
        }

        // When the account extra is empty, both values come from preferences, which replaces any
        // password passed in the extras.
        if (TextUtils.isEmpty(account)) {
            account = preferences.getString("login_sina_weibo_account", null);
            password = preferences.getString("login_sina_weibo_password", null);
        }

        accountEditText.setText(account);
        passwordEditText.setText(password);
        // Empty strings count as present; if either value is null, the button keeps its layout
        // state until SinaTextWatcher reacts.
        if (account != null && password != null) {
            loginButton.setEnabled(true);
        }

        // Selecting all the prefilled text lets typing replace it.
        accountEditText.selectAll();
        passwordEditText.selectAll();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only a finishing activity detaches, cancels and forgets its task; a pause, such as
        // switching tabs, leaves it running.
        if (this.isFinishing()) {
            if (this.loginTask != null) {
                loginTask.setActivity(null);
                this.loginTask.cancel(true);
                this.loginTask = null;
            }
        }
    }

    public static MessageHandler getHandler(PageLoginSina sina) {
        return sina.handler;
    }

    public static SinaLoginTask setLoginTask(PageLoginSina sina, SinaLoginTask task) {
        sina.loginTask = task;
        return task;
    }

    /**
     * Dismisses any earlier dialog before showing a new one, so at most one is open.
     */
    public static void showProgressDialog(PageLoginSina sina, java.lang.String message, AsyncTask task) {
        if (sina.progressDialog != null) {
            sina.progressDialog.dismiss();
            sina.progressDialog = null;
        }
        sina.progressDialog = new MyProgressDialog(sina, message, task);
        sina.progressDialog.show();
    }

    public static Button getLoginButton(PageLoginSina sina) {
        return sina.loginButton;
    }

    public static EditText getAccountEditText(PageLoginSina sina) {
        return sina.accountEditText;
    }

    public static EditText getPasswordEditText(PageLoginSina sina) {
        return sina.passwordEditText;
    }

    public static SinaLoginTask getLoginTask(PageLoginSina sina) {
        return sina.loginTask;
    }

    public static int getLoginType(PageLoginSina sina) {
        return sina.loginType;
    }

    public static void dismissProgressDialog(PageLoginSina sina) {
        // Only a showing dialog is dismissed and cleared.
        if (sina.progressDialog != null && sina.progressDialog.isShowing()) {
            sina.progressDialog.dismiss();
            sina.progressDialog = null;
        }
    }
}
