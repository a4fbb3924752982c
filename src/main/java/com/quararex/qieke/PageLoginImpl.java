/*
 * Shows an account and password login form for one of two login sites, fills it from launch extras
 * or from stored preferences, and turns the server's login result into the next screen. onCreate
 * reads the site and the OA flag from the intent before initViews, because initViews sets up the
 * form for the site. The listener, handler and task classes reach the private state through the
 * public static accessors. A login task registers itself with setLoginTask and raises the dialog
 * with showProgressDialog, and handleLoginResult then saves the login, starts PageActivateUser, or
 * shows a hint or an error. handleLoginResult hides the dialog on every path, and onDestroy
 * cancels a task that has not finished.
 */
package com.quararex.qieke;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import unnamed.ActivateResult;
import unnamed.AlertDialogHelper;
import unnamed.CallbackHandler;
import unnamed.ClearInputCallback;
import unnamed.EmptyLoginCallback;
import unnamed.ErrorHandler;
import unnamed.ForgetPasswordClickListener;
import unnamed.LoginClickListener;
import unnamed.LoginEditorActionListener;
import unnamed.LoginInputWatcher;
import unnamed.LoginTask2;
import unnamed.Logger;
import unnamed.OpenApiLogin;
import unnamed.PageLoginImplHandler;
import unnamed.RememberPasswordListener;
import unnamed.ScreenUtil;
import unnamed.ServerResponse;

public class PageLoginImpl extends QKAnalyticsActivity
{
    /**
     * Application-wide preferences holding the encoded stored credentials and the
     * remember-password choice read by this page.
     */
    private SharedPreferences prefs;

    /**
     * Handler wrapping a PageLoginImplHandler for this activity, handed to collaborators through
     * getLoginHelper.
     */
    private CallbackHandler loginHelper;

    /**
     * Login site from the launch intent, 0 when absent. isSinaLogin treats 1 as Sina, and
     * handleLoginResult may overwrite it on a code-143 response.
     */
    private int loginSite;

    /**
     * When true, initViews reveals the existing-phone-account hint.
     */
    private boolean oaLogin;

    private EditText accountEdit;

    private EditText passwordEdit;

    private Button loginButton;

    /**
     * Assigned only in the default branch of initViews, so it stays null on site 1. Each read in
     * handleLoginResult is preceded by an isSinaLogin check that short-circuits on that site.
     */
    private CheckBox rememberCheckBox;

    /**
     * Current dialog or null. showProgressDialog replaces it and hideProgressDialog clears it.
     */
    private MyProgressDialog progressDialog;

    /**
     * Task registered through setLoginTask. onDestroy cancels it unless it has finished.
     */
    private LoginTask2 loginTask;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The pixel format is set before the content view is inflated.
        getWindow().setFormat(PixelFormat.RGBA_8888);

        prefs = ((QKApplication) getApplication()).getAppPrefs();

        loginHelper = new CallbackHandler(new PageLoginImplHandler(this));

        Intent intent = getIntent();
        // Both extras must be read before initViews, which branches on the site and on the OA
        // flag.
        loginSite = intent.getIntExtra("com.quararex.qieke.PageLoginImpl.LOGIN_SITE", 0);
        oaLogin =
                intent.getBooleanExtra("com.quararex.qieke.PageLoginImpl.LOGIN_OA", false);

        // Android requires requestWindowFeature before setContentView, so this order cannot be
        // swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_login_impl);
        initViews();

        String fillEmail = getIntent().getStringExtra("FILL_EMAIL");
        String fillPassword = getIntent().getStringExtra("FILL_PASSWORD");
        // A passed account wins, together with whatever password was passed. Only when the account
        // extra is empty is the pair read from stored preferences: the plain keys for site 0 and
        // the weibo keys for any other site. Each value is run through ScreenUtil.decryptText.
        if (TextUtils.isEmpty(fillEmail)) {
            if (loginSite == 0) {
                fillEmail = ScreenUtil.decryptText(prefs.getString(
                        "account_encoded", ""));
                fillPassword = ScreenUtil.decryptText(prefs.getString(
                        "password_encoded", ""));
            } else {
                fillEmail = ScreenUtil.decryptText(prefs.getString(
                        "weibo_account_encoded", ""));
                fillPassword = ScreenUtil.decryptText(prefs.getString(
                        "weibo_password_encoded", ""));
            }
        }
        accountEdit.setText(fillEmail);
        passwordEdit.setText(fillPassword);
        // 登录按钮
        if (!TextUtils.isEmpty(fillEmail) && !TextUtils.isEmpty(fillPassword)) {
            // The button is enabled only when both values are non-empty. Otherwise it keeps its
            // layout state until the input watcher changes it.
            loginButton.setEnabled(true);
        }

        accountEdit.requestFocus();
        // The keyboard is popped up only when the account field already holds text.
        if (!TextUtils.isEmpty(accountEdit.getText())) {
            ScreenUtil.showSoftInputDelayed(this);
        }
        // Both fields select all their text, so typing replaces a prefilled value.
        accountEdit.selectAll();
        passwordEdit.selectAll();
    }



    /**
     * Looks up the form widgets, attaches the listeners and configures the form for the current
     * site. It must run after setContentView and after loginSite is set, and callInitViews also
     * exposes it to other classes.
     */
    private void initViews()
    {
        loginButton = (Button) findViewById(R.id.login_impl_login_btn);
        loginButton.setOnClickListener(new LoginClickListener(this));

        accountEdit = (EditText) findViewById(R.id.login_account_et);
        passwordEdit = (EditText) findViewById(R.id.login_password_et);

        // One watcher instance is shared by both fields.
        LoginInputWatcher inputWatcher = new LoginInputWatcher(this);
        accountEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);

        passwordEdit.setOnEditorActionListener(new LoginEditorActionListener(this));
        View rememberBar = findViewById(R.id.login_remember_password_bar);
        // Site 1 gets the Sina hint and no remember bar. Site 0 and any other value fall into the
        // default branch, which shows the remember bar and checkbox, plus the forget-password link
        // when OpenApiLogin is ready.
        switch (loginSite) {
            case 1:
                accountEdit.setHint(R.string.login_account_hint_sina);
                rememberBar.setVisibility(View.GONE);
                break;
            case 0:
            default:
                rememberBar.setVisibility(View.VISIBLE);
                TextView forgetPasswordTv = (TextView) findViewById(R.id.forget_password_tv);
                if (OpenApiLogin.isReady()) {
                    forgetPasswordTv.setVisibility(View.VISIBLE);
                    forgetPasswordTv.setOnClickListener(new ForgetPasswordClickListener(this));
                } else {
                    // INVISIBLE rather than GONE keeps the link's space in the layout.
                    forgetPasswordTv.setVisibility(View.INVISIBLE);
                }

                rememberCheckBox = (CheckBox) findViewById(R.id.remember_password_checkbox);
                // The remember box starts checked when no preference has been stored yet.
                rememberCheckBox.setChecked(prefs.getBoolean(
                        "remember_password", true));
                rememberCheckBox.setOnCheckedChangeListener(new RememberPasswordListener(this));
                break;
        }
        if (oaLogin) {
            findViewById(R.id.login_phone_account_existed_hint_tv).setVisibility(View.VISIBLE);
        }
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
        // interruption allowed. A finished task is left alone.
        if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
            loginTask.setActivity(null);
            loginTask.cancel(true);
            loginTask = null;
        }
        // The dialog is dismissed before super.onDestroy, while the activity window still exists.
        hideProgressDialog();
        super.onDestroy();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 is used by handleLoginResult to launch PageActivateUser. A RESULT_OK for
        // code 1 or 2 passes RESULT_OK on to this page's caller and closes the page. Any other
        // code or result leaves the page open.
        switch (requestCode) {
            case 1:
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Static so that helper classes can raise the dialog. A dialog that is still showing is
     * dismissed first, so only one exists, and then a new MyProgressDialog tied to the given task
     * is shown.
     */
    public static void showProgressDialog(PageLoginImpl page, String tip,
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
     * An IllegalArgumentException from dismiss is logged under the page tag and not rethrown.
     */
    private void dismissProgressDialog()
    {
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Logger.getInstance().error("PageLoginImpl", e);
        }
    }



    private boolean isSinaLogin()
    {
        return loginSite == 1;
    }



    /**
     * Only changes the stored site. The views set up by initViews are not reconfigured here.
     */
    private void setLoginSite(int site)
    {
        loginSite = site;
    }



    /**
     * This and the following static accessors give the listener, task and handler classes access
     * to private fields and methods.
     */
    public static EditText getPasswordEdit(PageLoginImpl page)
    {
        return page.passwordEdit;
    }



    /**
     * Returns its argument, so a caller can store the task and use it in one expression.
     */
    public static LoginTask2 setLoginTask(PageLoginImpl page, LoginTask2 task)
    {
        page.loginTask = task;
        return task;
    }



    public static CallbackHandler getLoginHelper(PageLoginImpl page)
    {
        return page.loginHelper;
    }



    public static Button getLoginButton(PageLoginImpl page)
    {
        return page.loginButton;
    }



    public static EditText getAccountEdit(PageLoginImpl page)
    {
        return page.accountEdit;
    }



    public static SharedPreferences getPrefs(PageLoginImpl page)
    {
        return page.prefs;
    }



    public static LoginTask2 getLoginTask(PageLoginImpl page)
    {
        return page.loginTask;
    }



    public static void callInitViews(PageLoginImpl page)
    {
        page.initViews();
    }



    public static int getLoginSite(PageLoginImpl page)
    {
        return page.loginSite;
    }



    public static void callHideProgressDialog(PageLoginImpl page)
    {
        page.hideProgressDialog();
    }



    /**
     * Only a non-null response whose isOk is true is inspected; otherwise just the passed error is
     * shown. The progress dialog is hidden on every path, including when handleResponse returns
     * true.
     */
    public static void handleLoginResult(PageLoginImpl page,
            ActivateResult result, Exception error, String account,
            String password)
    {
        // Nothing in the response is examined unless result, its response and isOk all hold.
        // Otherwise control goes straight to showing the passed error.
        if (result != null && result.response != null
                && result.response.isOk()) {
            ServerResponse response = result.response;
            // saveAutoLogin runs for every ok response, before the code is checked.
            response.saveAutoLogin(page);
            if (response.isCode100()) {
                User responseUser = result.user;
                if (responseUser != null) {

                    if (page.isSinaLogin()) {
                        // Sina logins mark the user with setOpenSiteTwo before it is saved.
                        responseUser.setOpenSiteTwo();
                    }
                    // Sina logins always remember the password. For other sites the checkbox
                    // decides.
                    boolean rememberPassword = page.isSinaLogin() || page.rememberCheckBox.isChecked();
                    User.saveLogin(responseUser, page.loginSite, account,
                            password, rememberPassword, page);
                    Logger.getInstance().info("PageLoginImpl",
                            "Login success, user info:" + responseUser.toString());
                    // Success returns RESULT_OK to the caller. A code-100 response with a null
                    // user leaves the page open, showing only a passed error if there is one.
                    page.setResult(Activity.RESULT_OK);
                    page.finish();
                }
            } else if (response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    // When handleResponse reports it handled the response, the passed error is not
                    // shown. When it returns false, control falls through to the error display.
                    if (result.response.handleResponse(page, result.response)) {
                        // The progress dialog is hidden before returning here.
                        page.hideProgressDialog();
                        return;
                    }
                } else if (response.isCode104()) {
                    User responseUser = result.user;
                    if (responseUser != null) {
                        if (page.isSinaLogin()) {
                            responseUser.setOpenSiteTwo();
                        }
                        boolean rememberPassword = page.isSinaLogin() || page.rememberCheckBox.isChecked();
                        // Code 104 opens PageActivateUser with request code 1. A user with login
                        // credentials gets the SDO extras, and a user flagged open-site-two gets
                        // the SINA extras plus nickname and gender. A user that is neither opens
                        // nothing.
                        if (responseUser.hasLoginCredentials()) {
                            Intent intent = new Intent();
                            intent.setClass(page, PageActivateUser.class);
                            intent.putExtra("SDOSN", responseUser.getSn());
                            intent.putExtra("SDOSNKEY",
                                            responseUser.getSnKey());

                            intent.putExtra("SDOACCOUNT", account);
                            intent.putExtra("SDOPASSWORD",
                                            password);
                            intent.putExtra("LOGINENTRY",
                                            page.loginSite);
                            intent.putExtra("LOGIN_REMEMBER_PASSWORD", rememberPassword);
                            page.startActivityForResult(intent, 1);
                        } else if (responseUser.isOpenSiteTwo()) {
                            Intent intent = new Intent();
                            intent.setClass(page, PageActivateUser.class);
                            intent.putExtra("SINASN", responseUser.getSn());
                            intent.putExtra("SINASNKEY",
                                            responseUser.getSnKey());
                            intent.putExtra("SINANAME", account);
                            intent.putExtra("SINAPWD", password);
                            intent.putExtra("LOGINENTRY",
                                            page.loginSite);
                            intent.putExtra("LOGIN_REMEMBER_PASSWORD", rememberPassword);
                            intent.putExtra("WEIBONICKNAME", responseUser.getNickname());
                            intent.putExtra("WEIBOGENDER", responseUser.getSex());
                            page.startActivityForResult(intent, 1);
                        }
                    }
                } else if (response.isCode143()) {
                    User responseUser = result.user;
                    if (responseUser != null) {
                        String message;
                        // Code 143 picks the message by user kind and switches loginSite to match.
                        // A null user shows no dialog at all.
                        if (responseUser.hasLoginCredentials()) {
                            // open self account password error
                            page.setLoginSite(0);
                            message = page.getString(R.string.login_sdo_password_wrong);
                        } else if (responseUser.isOpenSiteTwo()) {
                            // open weibo account password error
                            page.setLoginSite(1);
                            message = page.getString(R.string.login_sina_password_wrong);
                        } else {
                            message = response.getMessage();
                        }
                        // Dismissing the hint runs ClearInputCallback with this page.
                        new AlertDialogHelper(page, R.string.common_hint, message,
                                R.string.common_isee, new ClearInputCallback(page)).show2();
                    }
                } else if (response.isCode144()) {
                    // Code 144 shows the server message, with EmptyLoginCallback run on dismissal.
                    new AlertDialogHelper(page, R.string.common_hint, response.getMessage(),
                            R.string.common_isee, new EmptyLoginCallback(page)).show2();
                } else {
                    // Any other response code becomes a QKException carrying the server message,
                    // replacing any passed error.
                    error = new QKException(result.response.getMessage());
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
