/*
 * Runs the Sina login form, with the login entry fixed at 1, prefilling it from launch extras or
 * from the stored weibo preferences. The input watcher, editor action and button listeners drive a
 * SinaLoginTask, which reports back through handleLoginResult. PageLoginThirdParty hosts this page
 * as a tab, so success results go to the parent activity when there is one. Private state reaches
 * the collaborators through the public static accessors. onDestroy cancels a task that has not
 * finished and hides the dialog.
 */
package com.quararex.qieke;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import unnamed.ActivateResult;
import unnamed.AlertDialogHelper;
import unnamed.CallbackHandler;
import unnamed.EmptySinaCallback;
import unnamed.ErrorHandler;
import unnamed.FinishClickListener;
import unnamed.Logger;
import unnamed.PageLoginSinaHandler;
import unnamed.ScreenUtil;
import unnamed.SinaEditorActionListener;
import unnamed.SinaInputWatcher;
import unnamed.SinaLoginClickListener;
import unnamed.SinaLoginTask;
import unnamed.ServerResponse;

public class PageLoginSina extends QKAnalyticsActivity
{
    private SharedPreferences prefs;

    private CallbackHandler loginHelper;

    /**
     * Set to 1 in onCreate. It is passed as the site to User.saveLogin and as LOGINENTRY to
     * PageActivateUser.
     */
    private int loginEntry;

    private EditText accountEdit;

    private EditText passwordEdit;

    private Button loginButton;

    /**
     * Current dialog or null. showProgressDialog replaces it and hideProgressDialog clears it.
     */
    private MyProgressDialog progressDialog;

    /**
     * Task registered through setLoginTask. onDestroy cancels it unless it has finished.
     */
    private SinaLoginTask loginTask;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        prefs = ((QKApplication) getApplication()).getAppPrefs();

        loginHelper = new CallbackHandler(new PageLoginSinaHandler(this));

        loginEntry = 1;
        // Android requires requestWindowFeature before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_login_sina);

        loginButton = (Button) findViewById(R.id.login_third_party_login_btn);
        loginButton.setOnClickListener(new SinaLoginClickListener(this));

        Button cancelBtn = (Button) findViewById(R.id.login_third_party_cancel_btn);
        // The cancel button closes the page through FinishClickListener.
        cancelBtn.setOnClickListener(new FinishClickListener(this));

        accountEdit = (EditText) findViewById(R.id.login_account_et);
        passwordEdit = (EditText) findViewById(R.id.login_password_et);
        // One watcher instance is shared by both fields.
        SinaInputWatcher watcher = new SinaInputWatcher(this);
        accountEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);
        passwordEdit.setOnEditorActionListener(new SinaEditorActionListener(this));

        String account = null;
        String password = null;
        Intent intent = getIntent();
        // Extras are read only when an intent is present.
        if (intent != null) {
            account = intent.getStringExtra("FILL_EMAIL");
            password = getIntent().getStringExtra("FILL_PASSWORD");
        }
        // When no account is passed, both values come from the weibo preferences, overwriting any
        // passed password.
        if (TextUtils.isEmpty(account)) {
            account = ScreenUtil.decryptText(prefs.getString(
                    "weibo_account_encoded", ""));
            password = ScreenUtil.decryptText(prefs.getString(
                    "weibo_password_encoded", ""));
        }
        accountEdit.setText(account);
        passwordEdit.setText(password);
        // The button is enabled when both values are non-null. An empty string still passes this
        // check.
        if (account != null && password != null) {
            loginButton.setEnabled(true);
        }
        // Both fields select all, so typing replaces a prefilled value.
        accountEdit.selectAll();
        passwordEdit.selectAll();
    }



    @Override
    protected void onPause()
    {
        super.onPause();
    }



    @Override
    protected void onDestroy()
    {
        // A task that has not finished has its activity reference cleared and is cancelled with
        // interruption allowed, before the dialog is hidden.
        if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
            loginTask.setActivity(null);
            loginTask.cancel(true);
            loginTask = null;
        }
        hideProgressDialog();
        super.onDestroy();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 1, the PageActivateUser launch, is handled. On RESULT_OK the parent
        // gets the result and is finished when this page is hosted; otherwise this activity
        // returns the result and closes.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (getParent() != null) {
                    getParent().setResult(Activity.RESULT_OK);
                    getParent().finish();
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * A dialog that is still showing is dismissed before a new MyProgressDialog tied to the task
     * is shown, so only one is kept.
     */
    public static void showProgressDialog(PageLoginSina page, String tip,
            AsyncTask task)
    {
        if (page.progressDialog != null && page.progressDialog.isShowing() && page.progressDialog.getWindow() != null) {
            page.dismissProgressDialog();
            page.progressDialog = null;
        }
        page.progressDialog = new MyProgressDialog(page, tip, task);
        page.progressDialog.show();
    }



    /**
     * Dismisses only a dialog that is showing and still has a window, but nulls the field in every
     * case.
     */
    private void hideProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing() && progressDialog.getWindow() != null) {
            dismissProgressDialog();
        }
        progressDialog = null;
    }



    /**
     * An IllegalArgumentException from dismiss is logged and not rethrown.
     */
    private void dismissProgressDialog()
    {
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Logger.getInstance().error("PageLoginSina", e);
        }
    }



    /**
     * This and the following static accessors give the listener, task and handler classes access
     * to private state.
     */
    public static CallbackHandler getLoginHelper(PageLoginSina page)
    {
        return page.loginHelper;
    }



    /**
     * Returns its argument, so a caller can store the task and use it in one expression.
     */
    public static SinaLoginTask setLoginTask(PageLoginSina page, SinaLoginTask task)
    {
        page.loginTask = task;
        return task;
    }



    public static Button getLoginButton(PageLoginSina page)
    {
        return page.loginButton;
    }



    public static EditText getAccountEdit(PageLoginSina page)
    {
        return page.accountEdit;
    }



    public static EditText getPasswordEdit(PageLoginSina page)
    {
        return page.passwordEdit;
    }



    public static SinaLoginTask getLoginTask(PageLoginSina page)
    {
        return page.loginTask;
    }



    public static void callHideProgressDialog(PageLoginSina page)
    {
        page.hideProgressDialog();
    }



    /**
     * Same flow as PageLoginImpl.handleLoginResult. The dialog is hidden on every path, including
     * when handleResponse returns true.
     */
    public static void handleLoginResult(PageLoginSina page,
            ActivateResult result, Exception error, String account,
            String password)
    {
        // The response is examined only when result, its response and isOk all hold. Otherwise
        // only the passed error is shown.
        if (result != null && result.response != null
                && result.response.isOk()) {
            ServerResponse response = result.response;
            // saveAutoLogin runs for every ok response, before the code is checked.
            response.saveAutoLogin(page);
            if (response.isCode100()) {
                User responseUser = result.user;
                if (responseUser != null) {
                    // The user is always flagged open-site-two and saved with remember-password
                    // true.
                    responseUser.setOpenSiteTwo();
                    User.saveLogin(responseUser, page.loginEntry, account,
                            password, true, page);
                    Logger.getInstance().info("PageLoginSina",
                            "Login success, user info:" + responseUser.toString());
                    // When hosted, the parent receives RESULT_OK and is finished, rather than only
                    // this page.
                    if (page.getParent() != null) {
                        page.getParent().setResult(Activity.RESULT_OK);
                        page.getParent().finish();
                    } else {
                        page.setResult(Activity.RESULT_OK);
                        page.finish();
                    }
                }
            } else if (response.hasResponseCode()) {
                // If handleResponse returns false, control falls through to the passed error.
                if (response.isSpecialCode()) {
                    // The progress dialog is hidden before returning here.
                    if (response.handleResponse(page, result.response)) {
                        page.hideProgressDialog();
                        return;
                    }
                } else if (response.isCode104()) {
                    // Code 104 opens PageActivateUser with request code 1 and the SINA extras,
                    // with remember fixed at true. A null user opens nothing.
                    User responseUser = result.user;
                    if (responseUser != null) {
                        responseUser.setOpenSiteTwo();
                        Intent intent = new Intent();
                        intent.setClass(page, PageActivateUser.class);
                        intent.putExtra("SINASN", responseUser.getSn());
                        intent.putExtra("SINASNKEY",
                                        responseUser.getSnKey());
                        intent.putExtra("SINANAME", account);
                        intent.putExtra("SINAPWD", password);
                        intent.putExtra("LOGINENTRY",
                                        page.loginEntry);
                        intent.putExtra("LOGIN_REMEMBER_PASSWORD", true);
                        intent.putExtra("WEIBONICKNAME", responseUser.getNickname());
                        intent.putExtra("WEIBOGENDER", responseUser.getSex());
                        page.startActivityForResult(intent, 1);
                    }
                } else if (!response.isCode143() && !response.isCode144()) {
                    error = new QKException(response.getMessage());
                } else {
                    new AlertDialogHelper(page, R.string.common_hint, response.getMessage(),
                            R.string.common_isee, new EmptySinaCallback(page)).show2();
                }
            }
        }
        if (error != null) {
            ErrorHandler.showError(page, error);
        }
        // Every path that reaches the end hides the dialog.
        page.hideProgressDialog();
    }

}
