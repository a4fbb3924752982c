/*
 * Runs the login and register entry screen and sends the results of the screens it opens back into
 * the right next step. onCreate picks one of two layouts by testing the current time against a
 * fixed GMT+8 window. It then builds the register-method dialog, hands every button to a listener
 * class, and initializes OpenApiLogin once. Listener and handler classes reach this activity's
 * private state only through the static methods at the bottom, and they call startRegisterFlow,
 * startRegisterPhone, saveAccount and handlePendingAction from there. Child screens are started
 * with request codes 1 (PageRegister), 2 (PageLoginImpl) and 3 (PageActivateUser), and their
 * results all come back through onActivityResult.
 */
package com.quararex.qieke;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.util.HtmlViewUtil;
import com.quararex.qieke.widget.CommonRadioDialog;
import com.quararex.uvanmobile.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import unnamed.CallbackHandler;
import unnamed.ClaimLaunchTask2;
import unnamed.DialogDismissFinishListener;
import unnamed.DialogDismissListener3;
import unnamed.JumpActivateReportTask2;
import unnamed.LoginButtonClickListener;
import unnamed.LoginCallback;
import unnamed.LoginPromptCancelListener;
import unnamed.OpenApiLogin;
import unnamed.PageLoginEntryHandler;
import unnamed.RegButtonReportTask;
import unnamed.RegisterClickListener;
import unnamed.RegisterPhoneCallback2;
import unnamed.RegisterPhoneRetryCallback;
import unnamed.ThirdPartyLoginClickListener;
import unnamed.WebViewOpenClickListener;

/**
 * Login and register entry: account login, third-party login, and registering by phone (OpenApi
 * SMS login, with the validate-code page as fallback) or by e-mail.
 */
public class PageLoginEntry extends QKAnalyticsActivity {
    /**
     * Returned by getTag so other classes can use the same log tag.
     */
    private static final String TAG = PageLoginEntry.class.getSimpleName();
    private Button loginButton;
    /**
     * Stored from outside through setLaunchTask; onPause cancels it and drops the reference only
     * when the activity is finishing.
     */
    private ClaimLaunchTask2 launchTask;
    private SharedPreferences preferences;
    /**
     * Receives message 1 (the first-launch claim posted from onResume) and message 2 (a click on
     * the "look more" link); PageLoginEntryHandler does the actual work.
     */
    private CallbackHandler handler;
    private TextView detailOneView;
    private TextView detailTwoView;
    private TextView lookMoreView;
    /**
     * Built in every onCreate and never set to null afterwards, so isRegisterDialogOpen can call
     * isShowing without a null check once the activity exists.
     */
    private CommonRadioDialog registerDialog;
    /**
     * False until the first startRegisterPhone call, then true for the rest of this instance, so
     * every later call uses the retry callback.
     */
    private boolean phoneRegisterTried = false;
    /**
     * Gates the repeat-failure dialog in handlePendingAction; setPromptEnabled turns it off when
     * the user picks "no more prompt".
     */
    private boolean promptEnabled = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Accepts request codes 1 to 4, although only 1, 2 and 3 are started in this class; any
        // other request code goes straight to super.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 4) {
            // RESULT_OK from any of these children opens the main tab; this activity is not
            // finished here.
            if (resultCode == RESULT_OK) {
                QKApplication.openMainTab(this);
            } else if (resultCode == 104) {
                // A 104 result that arrives with no intent is ignored and nothing is relaunched.
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    // Falls back to site 0 when the extra is missing.
                    int site = bundle.getInt("com.quararex.qieke.PageLoginImpl.LOGIN_SITE", 0);
                    String email = bundle.getString("FILL_EMAIL");
                    String password = bundle.getString("FILL_PASSWORD");

                    Intent tp = new Intent();
                    tp.setClass(this, PageLoginImpl.class);
                    tp.putExtra("com.quararex.qieke.PageLoginImpl.LOGIN_SITE", site);
                    tp.putExtra("FILL_EMAIL", email);
                    tp.putExtra("FILL_PASSWORD", password);
                    // Uses request code 2 so the login screen's own result comes back through this
                    // same method.
                    this.startActivityForResult(tp, 2);
                }
            } else if (resultCode == 121) {
                // Result 121 always relaunches the login screen, even with no intent, with site 0
                // and the OA flag set.
                Intent tp = new Intent();
                tp.setClass(this, PageLoginImpl.class);
                tp.putExtra("com.quararex.qieke.PageLoginImpl.LOGIN_SITE", 0);
                tp.putExtra("com.quararex.qieke.PageLoginImpl.LOGIN_OA", true);

                if (intent != null) {
                    String username = intent.getStringExtra("USERNAME");
                    // A null or empty username leaves FILL_EMAIL unset, so the login screen falls
                    // back to its own defaults.
                    if (!TextUtils.isEmpty(username))
                        tp.putExtra("FILL_EMAIL", username);
                }

                this.startActivityForResult(tp, 2);
                // The toast is shown after the login screen has been started, so it appears on top
                // of that screen.
                Toast.makeText(this, this.getString(R.string.phone_account_activated), Toast.LENGTH_LONG).show();
            }
        }
        // super runs for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = ((QKApplication) this.getApplication()).getAppPrefs();

        Window window1 = this.getWindow();
        // The window uses RGBA_8888 while this screen is alive; onDestroy switches it back to
        // RGB_565.
        window1.setFormat(PixelFormat.RGBA_8888);

        // The handler must exist before the layout code below, because HtmlViewUtil is given it.
        this.handler = new CallbackHandler(new PageLoginEntryHandler(this));

        // requestWindowFeature has to come before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // show the activity layout only within the event period (GMT+8)
        final Calendar startDate = new GregorianCalendar(TimeZone.getTimeZone("GMT+8:00"));
        startDate.set(2011, 7, 8, 0, 0, 0);

        long startTime = startDate.getTime().getTime();

        final Calendar endDate = new GregorianCalendar(TimeZone.getTimeZone("GMT+8:00"));
        endDate.set(2011, 8, 16, 0, 0, 0);

        long endTime = endDate.getTime().getTime();
        long nowTime = System.currentTimeMillis();
        // Both ends of the window are inclusive: a time equal to the start or the end bound still
        // picks the event layout.
        boolean allowFacebookLogin = (nowTime >= startTime && nowTime <= endTime);

        // Only the event layout assigns the three detail TextView fields; on the plain layout they
        // stay null.
        if (allowFacebookLogin) {
            setContentView(R.layout.page_login_for_activity_layout);
            detailOneView = (TextView) findViewById(R.id.tv_activity_detail_one);
            detailTwoView = (TextView) findViewById(R.id.tv_activity_detail_two);
            lookMoreView = (TextView) findViewById(R.id.tv_activity_look_more);
            String detailOneString = this.getString(R.string.login_activity_detail_one);
            String detailTwoString = this.getString(R.string.login_activity_detail_two);
            String mLookMoreString = this.getString(R.string.login_look_detail);
            detailOneView.setText(detailOneString);
            detailTwoView.setText(detailTwoString);
            // A link click arrives as message 2, which opens it in PageWebView.
            HtmlViewUtil htmlViewUtil = new HtmlViewUtil(lookMoreView, this.handler, 2, mLookMoreString);
            htmlViewUtil.applyHtml();
        } else {
            setContentView(R.layout.pagelogin_layout);
        }

        // Built once per onCreate from the register_item string array; the other arguments are
        // passed to CommonRadioDialog unchanged.
        this.registerDialog = new CommonRadioDialog(this, 0.9f, getResources().getStringArray(R.array.register_item),
                new int[]{0, 1});
        this.registerDialog.setTitle(this.getString(R.string.register_please_select_register_method));

        // register button
        Button button = (Button) findViewById(R.id.register_button);
        // Both layouts must contain register_button, pagelogin_login_button, the third-party
        // button and the terms TextView, or findViewById returns null and setting the listener
        // throws.
        button.setOnClickListener(new RegisterClickListener(this));

        Button btborder = (Button) findViewById(R.id.pagelogin_login_button);
        btborder.setOnClickListener(new LoginButtonClickListener(this));
        this.loginButton = btborder;

        findViewById(R.id.pagelogin_login_third_party_button).setOnClickListener(new ThirdPartyLoginClickListener(this));

        findViewById(R.id.pagelogin_tos_tv).setOnClickListener(new WebViewOpenClickListener(this));

        // Registering by phone goes through OpenApiLogin.
        if (!OpenApiLogin.isInitialized()) {
            // The isInitialized guard makes the init run once even though onCreate runs on every
            // recreation.
            OpenApiLogin.init(this);
        }
    }

    @Override
    protected void onDestroy() {
        Window window1 = this.getWindow();
        // The window is checked for null before its format is reset during teardown.
        if (window1 != null) {
            window1.setFormat(PixelFormat.RGB_565);
        }
        // Dismisses any progress that OpenApiLogin is showing, so it does not outlive this
        // activity.
        OpenApiLogin.dismissProgress();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is always consumed (true is returned) and turned into a quit confirmation; the
        // default back handling in super never runs for it.
        boolean ret = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.common_hint).setMessage(R.string.common_quit)
                    .setPositiveButton(R.string.common_confirm, new DialogDismissFinishListener(this))
                    .setNegativeButton(R.string.common_cancel, new DialogDismissListener3(this)).show();
        } else {
            ret = super.onKeyDown(keyCode, keyEvent);
        }

        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels the task only when the activity is really finishing, so an ordinary pause, such
        // as opening a child screen, leaves the claim task running.
        if (this.isFinishing()) {
            if (this.launchTask != null) {
                this.launchTask.cancel(true);
                this.launchTask = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Message 1 claims the first launch on the server.
        if (QKApplication.isFirstLaunch())
            handler.sendEmptyMessage(1);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * These static accessors are the only way listener and handler classes reach this activity's
     * private state; the setters return the value they store.
     */
    public static CallbackHandler getHandler(PageLoginEntry entry) {
        return entry.handler;
    }

    public static void logEvent(PageLoginEntry entry, String category, String action, String label, int value) {
        entry.trackEvent(category, action, label, value);
    }

    public static ClaimLaunchTask2 setLaunchTask(PageLoginEntry entry, ClaimLaunchTask2 task) {
        entry.launchTask = task;
        return task;
    }

    public static boolean setPromptEnabled(PageLoginEntry entry, boolean enabled) {
        entry.promptEnabled = enabled;
        return enabled;
    }

    /**
     * Reports the jump, then opens the activation page for the phone account that was registered.
     */
    public static void saveAccount(PageLoginEntry entry, java.lang.String oaSn, java.lang.String oaSnKey,
            java.lang.String oaAccount, java.lang.String oaPassword) {
        // The report task runs in the background and is not waited for; the activation screen
        // opens right away.
        new JumpActivateReportTask2(entry, oaAccount).execute(new Void[0]);

        Intent intent = new Intent();
        intent.setClass(entry, PageActivateUser.class);
        intent.putExtra("OASN", oaSn);
        intent.putExtra("OASNKEY", oaSnKey);
        intent.putExtra("OAACCOUNT", oaAccount);
        intent.putExtra("OAPASSWORD", oaPassword);
        intent.putExtra("LOGINENTRY", 0);
        intent.putExtra("LOGIN_REMEMBER_PASSWORD", true);
        // Request code 3: a RESULT_OK from the activation screen opens the main tab in
        // onActivityResult.
        entry.startActivityForResult(intent, 3);
    }

    public static void startRegisterFlow(PageLoginEntry entry) {
        Intent intent = new Intent();
        intent.setClass(entry, PageRegister.class);
        // Request code 1 is routed back to onActivityResult like the other login children.
        entry.startActivityForResult(intent, 1);
    }

    /**
     * Registers by phone through OpenApiLogin. The first failure falls back to the validate-code
     * page; a failed retry posts message 3 instead.
     */
    public static void startRegisterPhone(PageLoginEntry entry) {
        // The report runs on every call, for both the first attempt and any retry.
        new RegButtonReportTask(entry).execute(new Object[0]);

        LoginCallback callback;
        // The callback is chosen before the flag is set, so only the very first call gets
        // RegisterPhoneCallback2.
        if (entry.phoneRegisterTried) {
            callback = new RegisterPhoneRetryCallback(entry);
        } else {
            callback = new RegisterPhoneCallback2(entry);
        }
        entry.phoneRegisterTried = true;
        OpenApiLogin.startWithTimeout(entry, callback, false, true);
    }

    /**
     * Tells that the phone registration failed again, until the user turns the prompt off.
     */
    public static void handlePendingAction(PageLoginEntry entry) {
        // Skipped while the activity is finishing, so no dialog is attached to a window that is
        // going away; once promptEnabled is false it is skipped for the rest of this instance.
        if (entry.promptEnabled && !entry.isFinishing()) {
            new AlertDialog.Builder(entry).setTitle(R.string.common_hint)
                    .setMessage(R.string.register_phone_fail_prompt)
                    .setPositiveButton(R.string.common_confirm, new DialogDismissListener3(entry))
                    .setNegativeButton(R.string.common_no_more_prompt, new LoginPromptCancelListener(entry)).show();
        }
    }

    public static boolean isRegisterDialogOpen(PageLoginEntry entry) {
        return entry.registerDialog.isShowing();
    }

    public static CommonRadioDialog getRegisterMethodDialog(PageLoginEntry entry) {
        return entry.registerDialog;
    }

    public static ClaimLaunchTask2 getLaunchTask(PageLoginEntry entry) {
        return entry.launchTask;
    }
}
