/*
 * Provides the account-and-password login form, opened with request code 2 from the entry screen.
 * onCreate reads the site and OA flag from the launching intent, builds the views, and fills the
 * two fields either from the intent's FILL_ extras or from the saved preferences for that site.
 * Listener and handler classes act on the form through the static accessors, and they keep the
 * running login task and the single progress dialog in this activity's fields. A successful child
 * result is passed up to whoever opened this screen, and then the screen finishes.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.quararex.uvanmobile.util.MyProgressDialog;

import unnamed.DeviceInfo;
import unnamed.ForgetPasswordClickListener;
import unnamed.ImplCancelClickListener;
import unnamed.ImplLoginClickListener;
import unnamed.ImplLoginTask;
import unnamed.LoginImplHandlerCallback;
import unnamed.LoginTextWatcher;
import unnamed.MessageHandler;
import unnamed.PasswordEditorActionListener;
import unnamed.RememberPasswordCheckedListener;
import unnamed.ThirdLoginClickListener;

/**
 * login activity for "login" button
 */
public class PageLoginImpl extends Activity {
    /**
     * Stored by setLoginTask; when the activity finishes, onPause clears the task's activity,
     * cancels the task and drops the reference, in that order.
     */
    private ImplLoginTask loginTask;
    private MessageHandler handler;

    private EditText accountEditText;
    private EditText passwordEditText;

    private Button loginButton;

    /**
     * Site 1 uses the second pair of preference keys, the alternative hint and no
     * remember-password bar; every other value takes the default branch in setupViews.
     */
    private int loginSite;
    /**
     * When true, setupViews shows the "phone account existed" hint.
     */
    private boolean oaLogin;

    private SharedPreferences preferences;
    private CheckBox rememberPasswordCheckBox;
    /**
     * Holds at most one dialog: showProgressDialog dismisses the old one before creating a new
     * one.
     */
    private MyProgressDialog progressDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // RESULT_OK from child 1 or 2 is passed on and this screen closes; any other result leaves
        // it open.
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
            this.setResult(RESULT_OK);
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = ((UVANApplication) this.getApplication()).getUvanPreferences();

        LoginImplHandlerCallback callback = new LoginImplHandlerCallback(this);

        this.handler = new MessageHandler(callback);

        // loginSite has to be read before setupViews runs, because the switch in setupViews
        // depends on it.
        this.loginSite = this.getIntent().getIntExtra("com.quararex.uvanmobile.PageLoginImpl.LOGIN_SITE", 0);

        this.oaLogin = this.getIntent().getBooleanExtra("com.quararex.uvanmobile.PageLoginImpl.LOGIN_OA", false);

        // Has to come before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.page_login_impl_layout);
        this.setupViews();

        String defaultEmail = null;
        String defaultPassword = null;

        Intent intent = this.getIntent();
        String fillEmail = intent.getStringExtra("FILL_EMAIL");
        String fillPassword = intent.getStringExtra("FILL_PASSWORD");

        // The extras win only when the e-mail is non-empty; the password is then taken from the
        // extras even if it is null.
        if (!TextUtils.isEmpty(fillEmail)) {
            defaultEmail = fillEmail;
            defaultPassword = fillPassword;
        } else {
            // Only site 0 reads login_account; any other site, even one with no case in
            // setupViews, reads the login_sina_weibo keys.
            if (this.loginSite == 0) {
                defaultEmail = preferences.getString("login_account", null);
                defaultPassword = preferences.getString("login_password", null);
            } else {
                defaultEmail = preferences.getString("login_sina_weibo_account", null);
                defaultPassword = preferences.getString("login_sina_weibo_password", null);
            }
        }

        this.accountEditText.setText(defaultEmail);
        this.passwordEditText.setText(defaultPassword);
        // Enabled only when both values are non-null, and empty strings count as present. Example:
        // with both preferences saved the button starts enabled; with only the account saved it
        // keeps the layout's initial state until LoginTextWatcher reacts.
        if (defaultEmail != null && defaultPassword != null) {
            this.loginButton.setEnabled(true);
        }

        this.accountEditText.requestFocus();
        // The keyboard is hidden only when the account field was prefilled, so an empty form keeps
        // it available for typing.
        if (!TextUtils.isEmpty(this.accountEditText.getText()))
            DeviceInfo.hideSoftKeyboard((Context) this);
        // Selecting all the prefilled text lets the first keystroke in a field replace it.
        this.accountEditText.selectAll();
        this.passwordEditText.selectAll();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleanup happens only on a real finish, so pausing for a child screen keeps the task
        // alive.
        if (this.isFinishing()) {
            if (this.loginTask != null) {
                loginTask.setActivity(null);
                this.loginTask.cancel(true);
                this.loginTask = null;
            }
        }
    }

    /**
     * Each call adds the text watchers again, because addTextChangedListener appends listeners
     * instead of replacing them; initViews calls this again after onCreate.
     */
    private void setupViews() {
        findViewById(R.id.tv_third_login).setOnClickListener(new ThirdLoginClickListener(this));

        View.OnClickListener onClickListener = new ImplLoginClickListener(this);
        this.loginButton = (Button) findViewById(R.id.login_impl_login_btn);
        this.loginButton.setOnClickListener(onClickListener);
        Button btborder2 = (Button) findViewById(R.id.login_impl_cancel_btn);
        onClickListener = new ImplCancelClickListener(this);
        btborder2.setOnClickListener(onClickListener);
        final EditText accountEditText = (EditText) findViewById(R.id.login_account_et);
        this.accountEditText = accountEditText;
        final EditText passwordEditText = (EditText) findViewById(R.id.login_password_et);
        this.passwordEditText = passwordEditText;
        // One watcher instance is shared by both fields.
        TextWatcher textWatcher = new LoginTextWatcher(this);
        this.accountEditText.addTextChangedListener(textWatcher);
        this.passwordEditText.addTextChangedListener(textWatcher);
        OnEditorActionListener onEditorActionListener1 = new PasswordEditorActionListener(this);
        this.passwordEditText.setOnEditorActionListener(onEditorActionListener1);

        // remember password;
        View remember_password_bar = findViewById(R.id.login_remember_password_bar);
        switch (loginSite) {
            // For site 1 the checkbox field is never assigned, so getRememberPasswordCheckBox
            // returns null unless an earlier default-branch call set it.
            case 1: {
                this.accountEditText.setHint(R.string.login_account_hint_sina);
                remember_password_bar.setVisibility(View.GONE);
                break;
            }
            default: {
                remember_password_bar.setVisibility(View.VISIBLE);
                TextView forgetPasswordView = (TextView) findViewById(R.id.forget_password_tv);
                // INVISIBLE rather than GONE keeps the link's space in the layout when no proxy is
                // enabled.
                if (UVANApplication.isProxyEnabled()) {
                    forgetPasswordView.setVisibility(View.VISIBLE);
                    forgetPasswordView.setOnClickListener(new ForgetPasswordClickListener(this));
                } else {
                    forgetPasswordView.setVisibility(View.INVISIBLE);
                }
                rememberPasswordCheckBox = (CheckBox) findViewById(R.id.remember_password_checkbox);
                // Defaults to checked when the preference has never been saved.
                rememberPasswordCheckBox.setChecked(preferences.getBoolean("remember_password", true));
                rememberPasswordCheckBox.setOnCheckedChangeListener(new RememberPasswordCheckedListener(this));
                break;
            }
        }

        if (this.oaLogin) {
            View textViewPhoneExistedHint = (View) findViewById(R.id.login_phone_account_existed_hint_tv);
            textViewPhoneExistedHint.setVisibility(View.VISIBLE);
        }
    }


    public static MessageHandler getHandler(PageLoginImpl impl) {
        return impl.handler;
    }

    public static ImplLoginTask setLoginTask(PageLoginImpl impl, ImplLoginTask task) {
        impl.loginTask = task;
        return task;
    }

    /**
     * Changes only the field; hint, bar and link follow the new site after initViews runs
     * setupViews again.
     */
    public static void setLoginSite(PageLoginImpl impl, int site) {
        impl.loginSite = site;
    }

    /**
     * Replaces any existing dialog, whether or not it is showing, so only one is ever on screen.
     */
    public static void showProgressDialog(PageLoginImpl impl, java.lang.String message, AsyncTask task) {
        if (impl.progressDialog != null) {
            impl.progressDialog.dismiss();
            impl.progressDialog = null;
        }
        impl.progressDialog = new MyProgressDialog(impl, message, task);
        impl.progressDialog.show();
    }

    public static Button getLoginButton(PageLoginImpl impl) {
        return impl.loginButton;
    }

    public static EditText getAccountEditText(PageLoginImpl impl) {
        return impl.accountEditText;
    }

    public static EditText getPasswordEditText(PageLoginImpl impl) {
        return impl.passwordEditText;
    }

    public static SharedPreferences getPreferences(PageLoginImpl impl) {
        return impl.preferences;
    }

    public static ImplLoginTask getLoginTask(PageLoginImpl impl) {
        return impl.loginTask;
    }

    public static int getLoginSite(PageLoginImpl impl) {
        return impl.loginSite;
    }

    public static boolean isSinaLogin(PageLoginImpl impl) {
        boolean ret;
        // True only for site 1, which matches the case 1 branch in setupViews.
        if (impl.loginSite == 1) {
            ret = true;
        } else {
            ret = false;
        }

        return ret;
    }

    public static CheckBox getRememberPasswordCheckBox(PageLoginImpl impl) {
        return impl.rememberPasswordCheckBox;
    }

    public static void initViews(PageLoginImpl impl) {
        impl.setupViews();
    }

    public static void dismissProgressDialog(PageLoginImpl impl) {
        // A dialog that exists but is not showing is kept and not cleared.
        if (impl.progressDialog != null && impl.progressDialog.isShowing()) {
            impl.progressDialog.dismiss();
            impl.progressDialog = null;
        }
    }
}
