/*
 * Runs the Tencent login: a WebView shows an authorization page, next to a field for an
 * authorization key and a complete button. onCreate builds the views and posts message 1 to a
 * handler wrapping LoginTencentCallback. The callback and listener classes then drive the screen
 * through the static methods, which switch between a loading state, the authorization page and a
 * failure hint with a retry button. A LoginTaskController tracks running sync and login work.
 * handleLoginResult saves a successful login as site 2 with no account or password, opens
 * PageActivateUser on code 104, and hides the dialog.
 */
package com.quararex.qieke;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import unnamed.ActivateResult;
import unnamed.AlertDialogHelper;
import unnamed.CallbackHandler;
import unnamed.EmptyTencentCallback;
import unnamed.ErrorHandler;
import unnamed.LoginTaskController;
import unnamed.LoginTencentCallback;
import unnamed.Logger;
import unnamed.TencentClickListener;
import unnamed.TencentLoginClickListener;
import unnamed.TencentWebViewClient;

public class PageLoginTencent extends QKAnalyticsActivity
{
    /**
     * Simple class name, used for log entries and returned by getTag.
     */
    private static final String TAG = PageLoginTencent.class.getSimpleName();

    /**
     * Holds the sync-running and login-running flags. Both kinds of work are cancelled through it
     * in onDestroy.
     */
    private LoginTaskController authState;

    private CallbackHandler loginHelper;

    private WebView webView;

    /**
     * Key input area, shown together with the WebView.
     */
    private View inputView;

    private EditText authKeyEdit;

    private Button completeButton;

    /**
     * Shown both in the loading state and with the failure hint.
     */
    private View emptyView;

    private ProgressBar progressBar;

    /**
     * Hidden in every state set by showAuthUrl and showLoading.
     */
    private View loadingView;

    private TextView resultsText;

    /**
     * Its label is set in onCreate, and clicks go to TencentClickListener.
     */
    private Button retryButton;

    private MyProgressDialog progressDialog;



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.page_login_tencent);

        authState = new LoginTaskController();

        loginHelper = new CallbackHandler(new LoginTencentCallback(this));

        webView = (WebView) findViewById(R.id.page_login_tencent_webview);
        // File access, JavaScript and automatic window opening are enabled for pages loaded in
        // this WebView.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The favicon database is opened under the cache directory's icons folder.
        WebIconDatabase.getInstance().open(getCacheDir().getAbsolutePath() + "/icons/");
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        // Page navigation events for the WebView go to TencentWebViewClient with this activity.
        webView.setWebViewClient(new TencentWebViewClient(this));
        inputView = findViewById(R.id.page_login_tencent_input);
        authKeyEdit = (EditText) findViewById(R.id.auth_key_et);
        completeButton = (Button) findViewById(R.id.complete_button);
        completeButton.setOnClickListener(new TencentLoginClickListener(this));

        emptyView = findViewById(R.id.empty_tencent);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadingView = findViewById(R.id.exploreLoadingScroller);
        resultsText = (TextView) findViewById(R.id.resultsText);
        retryButton = (Button) findViewById(R.id.resultsBtn);
        retryButton.setText(R.string.common_retry);
        retryButton.setOnClickListener(new TencentClickListener(this));

        // Posting message 1 queues the work on the handler, so LoginTencentCallback handles it
        // after onCreate returns.
        loginHelper.sendEmptyMessage(1);
    }



    @Override
    protected void onResume()
    {
        super.onResume();
    }



    @Override
    protected void onPause()
    {
        super.onPause();
    }



    @Override
    protected void onDestroy()
    {
        // Both sync and login work are cancelled before the dialog is hidden.
        if (authState != null) {
            authState.cancelSync();
            authState.cancelLogin();
        }
        hideProgressDialog();
        super.onDestroy();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 1, the PageActivateUser launch, is handled. On RESULT_OK the parent
        // gets the result and is finished when there is one; otherwise this activity is.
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
     * is shown.
     */
    public static void showProgressDialog(PageLoginTencent page, String tip,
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
     * An IllegalArgumentException from dismiss is logged under TAG and not rethrown.
     */
    private void dismissProgressDialog()
    {
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Logger.getInstance().error(TAG, e);
        }
    }



    /**
     * This and the following static accessors expose private state to the callback, listener and
     * WebView client classes.
     */
    public static EditText getAuthKeyEdit(PageLoginTencent page)
    {
        return page.authKeyEdit;
    }



    public static String getTag()
    {
        return TAG;
    }



    public static LoginTaskController getAuthState(PageLoginTencent page)
    {
        return page.authState;
    }



    public static CallbackHandler getLoginHelper(PageLoginTencent page)
    {
        return page.loginHelper;
    }



    public static void callHideProgressDialog(PageLoginTencent page)
    {
        page.hideProgressDialog();
    }



    public static WebView getWebView(PageLoginTencent page)
    {
        return page.webView;
    }



    /**
     * Clears only the sync flag; the login flag is left unchanged.
     */
    public static void clearSyncRunning(PageLoginTencent page)
    {
        page.authState.setSyncRunning(false);
    }



    // Shows the authorization page, or the failure hint with a retry button when no url is given
    public static void showAuthUrl(PageLoginTencent page, String url)
    {
        // The sync flag is cleared whether or not a url arrived.
        page.authState.setSyncRunning(false);
        // Every view is hidden first, so after this method only the views of one state are
        // visible.
        page.webView.setVisibility(View.GONE);
        page.inputView.setVisibility(View.GONE);
        page.emptyView.setVisibility(View.GONE);
        page.progressBar.setVisibility(View.GONE);
        page.loadingView.setVisibility(View.GONE);
        page.resultsText.setVisibility(View.GONE);
        page.retryButton.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(url)) {
            page.webView.setVisibility(View.VISIBLE);
            page.webView.loadUrl(url);
            page.inputView.setVisibility(View.VISIBLE);
            // The key field is emptied each time a new authorization page is loaded.
            page.authKeyEdit.setText("");
        } else {
            page.emptyView.setVisibility(View.VISIBLE);
            page.loadingView.setVisibility(View.GONE);
            page.resultsText.setVisibility(View.VISIBLE);
            page.resultsText.setText(R.string.login_tencent_auth_key_failure);
            page.retryButton.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Leaves only the empty container and its progress bar visible. Unlike showAuthUrl, it does
     * not touch the sync flag.
     */
    public static void showLoading(PageLoginTencent page)
    {
        page.webView.setVisibility(View.GONE);
        page.inputView.setVisibility(View.GONE);
        page.emptyView.setVisibility(View.VISIBLE);
        page.progressBar.setVisibility(View.VISIBLE);
        page.loadingView.setVisibility(View.GONE);
        page.resultsText.setVisibility(View.GONE);
        page.retryButton.setVisibility(View.GONE);
    }



    public static void openLink(PageLoginTencent page, String url)
    {
        try {
            // Any activity that handles ACTION_VIEW may open the url. A parse or launch failure,
            // including a null url, is logged and shown as a toast with the url appended.
            Uri uri = Uri.parse(url);
            page.startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
            Toast.makeText(page, page.getString(R.string.webview_open_link_failure) + url,
                    Toast.LENGTH_SHORT).show();
        }
    }



    public static void handleLoginResult(PageLoginTencent page,
            ActivateResult result, Exception error)
    {
        // The login flag is cleared on every call, before the result is inspected.
        page.authState.setLoginRunning(false);
        // The response is examined only when result, its response and isOk all hold. Otherwise
        // only the passed error is shown.
        if (result != null && result.response != null
                && result.response.isOk()) {
            result.response.saveAutoLogin(page);
            if (result.response.isCode100()) {
                User responseUser = result.user;
                if (responseUser != null) {
                    // Success marks the user with setOpenSiteThree and saves it as site 2, with
                    // null account and password and remember off.
                    responseUser.setOpenSiteThree();
                    User.saveLogin(responseUser, 2, null, null, false, page);
                    Logger.getInstance().info(TAG,
                            "Login success, user info:" + responseUser.toString());
                    // When hosted, the parent receives RESULT_OK and is finished.
                    if (page.getParent() != null) {
                        page.getParent().setResult(Activity.RESULT_OK);
                        page.getParent().finish();
                    } else {
                        page.setResult(Activity.RESULT_OK);
                        page.finish();
                    }
                }
            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    // The progress dialog is hidden before returning here.
                    if (result.response.handleResponse(page, result.response)) {
                        page.hideProgressDialog();
                        return;
                    }
                } else if (result.response.isCode104()) {
                    // Code 104 opens PageActivateUser with request code 1 and the TENCENT extras,
                    // with entry 2 and remember false. A null user opens nothing.
                    User responseUser = result.user;
                    if (responseUser != null) {
                        responseUser.setOpenSiteThree();
                        Intent intent = new Intent();
                        intent.setClass(page, PageActivateUser.class);
                        intent.putExtra("TENCENTSN", responseUser.getSn());
                        intent.putExtra("TENCENTSNKEY",
                                        responseUser.getSnKey());
                        intent.putExtra("LOGINENTRY", 2);
                        intent.putExtra("LOGIN_REMEMBER_PASSWORD", false);
                        intent.putExtra("WEIBONICKNAME", responseUser.getNickname());
                        intent.putExtra("WEIBOGENDER", responseUser.getSex());
                        page.startActivityForResult(intent, 1);
                    }
                } else if (!result.response.isCode143() && !result.response.isCode144()) {
                    error = new QKException(result.response.getMessage());
                } else {
                    new AlertDialogHelper(page, R.string.common_hint, result.response.getMessage(),
                            R.string.common_isee, new EmptyTencentCallback(page)).show2();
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
