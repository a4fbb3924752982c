package com.quararex.uvanmobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.uvanmobile.util.HtmlViewUtil;
import com.quararex.uvanmobile.util.MyProgressDialog;
import com.quararex.uvanmobile.widget.CommonRadioDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import unnamed.AccountLoginTask;
import unnamed.LoginClickListener;
import unnamed.LoginEntryHandlerCallback;
import unnamed.LoginEntryTask;
import unnamed.MessageHandler;
import unnamed.QuitCancelListener;
import unnamed.QuitConfirmListener;
import unnamed.RegisterClickListener;
import unnamed.RegisterOptionsCallback;
import unnamed.ThirdPartyLoginClickListener;
import unnamed.ThirdPartyLoginTask;
import unnamed.UpdateDispatcher;

public class PageLoginEntry extends Activity {
    private Button loginButton;
    private LoginEntryTask loginTask;
    private AccountLoginTask accountLoginTask;
    private ThirdPartyLoginTask thirdPartyLoginTask;
    private SharedPreferences preferences;
    private MessageHandler handler;
    private MyProgressDialog progressDialog;
    private TextView detailOneView;
    private TextView detailTwoView;
    private TextView lookMoreView;
    private CommonRadioDialog registerDialog;
    private AlertDialog alertDialog;
    private boolean oaLoginFailed = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            if (resultCode == -1) {
                UVANApplication.goToMain(this);
            } else if (resultCode == 104) {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    int site = bundle.getInt("com.quararex.uvanmobile.PageLoginImpl.LOGIN_SITE", 0);
                    String email = bundle.getString("FILL_EMAIL");
                    String password = bundle.getString("FILL_PASSWORD");

                    Intent tp = new Intent();
                    tp.setClass(this, PageLoginImpl.class);
                    tp.putExtra("com.quararex.uvanmobile.PageLoginImpl.LOGIN_SITE", site);
                    tp.putExtra("FILL_EMAIL", email);
                    tp.putExtra("FILL_PASSWORD", password);
                    this.startActivityForResult(tp, 2);
                }
            } else if (resultCode == 121) {
                Intent tp = new Intent();
                tp.setClass(this, PageLoginImpl.class);
                tp.putExtra("com.quararex.uvanmobile.PageLoginImpl.LOGIN_SITE", 0);
                tp.putExtra("com.quararex.uvanmobile.PageLoginImpl.LOGIN_OA", true);

                if (intent != null) {
                    String username = intent.getStringExtra("USERNAME");
                    if (!TextUtils.isEmpty(username))
                        tp.putExtra("FILL_EMAIL", username);
                }

                this.startActivityForResult(tp, 2);
                Toast.makeText(this, this.getString(R.string.phone_account_activated), Toast.LENGTH_LONG).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = ((UVANApplication) this.getApplication()).getUvanPreferences();

        Window window1 = this.getWindow();
        window1.setFormat(PixelFormat.RGBA_8888);

        this.handler = new MessageHandler(new LoginEntryHandlerCallback(this));

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // show the activity layout only within the event period (GMT+8)
        final Calendar startDate = new GregorianCalendar(TimeZone.getTimeZone("GMT+8:00"));
        startDate.set(2011, 7, 8, 0, 0, 0);

        long startTime = startDate.getTime().getTime();

        final Calendar endDate = new GregorianCalendar(TimeZone.getTimeZone("GMT+8:00"));
        endDate.set(2011, 8, 16, 0, 0, 0);

        long endTime = endDate.getTime().getTime();
        long nowTime = System.currentTimeMillis();
        boolean allowFacebookLogin = (nowTime >= startTime && nowTime <= endTime);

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
            HtmlViewUtil htmlViewUtil = new HtmlViewUtil(lookMoreView, this.handler, 3);
            htmlViewUtil.linkifyText(mLookMoreString);
        } else {
            setContentView(R.layout.pagelogin_layout);
        }

        this.registerDialog = new CommonRadioDialog(this, 0.9f, getResources().getStringArray(R.array.register_item),
                new int[]{0, 1});
        this.registerDialog.setTitle(this.getString(R.string.register_please_select_register_method));

        // register button
        Button button = (Button) findViewById(R.id.register_button);
        button.setOnClickListener(new RegisterClickListener(this));

        Button btborder = (Button) findViewById(R.id.pagelogin_login_button);
        btborder.setOnClickListener(new LoginClickListener(this));
        this.loginButton = btborder;

        findViewById(R.id.pagelogin_login_third_party_button).setOnClickListener(new ThirdPartyLoginClickListener(this));

        if (!UVANApplication.isProxyEnabled())
            UVANApplication.startUpdateCheck(this);

        this.oaLoginFailed = this.getIntent().getBooleanExtra("oa_fail", false);

        ((UVANApplication) this.getApplication()).requestRefresh();
    }

    @Override
    protected void onDestroy() {
        Window window1 = this.getWindow();
        if (window1 != null) {
            window1.setFormat(PixelFormat.RGB_565);
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean ret = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.common_hint).setMessage(R.string.common_quit)
                    .setPositiveButton(R.string.common_confirm, new QuitConfirmListener(this))
                    .setNegativeButton(R.string.common_cancel, new QuitCancelListener(this)).show();
        } else {
            ret = super.onKeyDown(keyCode, keyEvent);
        }

        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (this.isFinishing()) {
            if (this.accountLoginTask != null) {
                accountLoginTask.setActivity(null);
                this.accountLoginTask.cancel(true);
                this.accountLoginTask = null;
            }
            if (this.thirdPartyLoginTask != null) {
                thirdPartyLoginTask.setActivity(null);
                this.thirdPartyLoginTask.cancel(true);
                this.thirdPartyLoginTask = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (UVANApplication.isFirstRun())
            handler.sendEmptyMessage(1);
    }

    public static AlertDialog getAlertDialog(PageLoginEntry entry) {
        return entry.alertDialog;
    }

    public static AlertDialog setAlertDialog(PageLoginEntry entry, AlertDialog dialog) {
        entry.alertDialog = dialog;
        return dialog;
    }

    public static LoginEntryTask setLoginTask(PageLoginEntry entry, LoginEntryTask task) {
        entry.loginTask = task;
        return task;
    }

    public static void showProgressDialog(PageLoginEntry entry, java.lang.String message, AsyncTask task) {
        if (entry.progressDialog != null) {
            entry.progressDialog.cancel();
            entry.progressDialog = null;
        }

        entry.progressDialog = new MyProgressDialog(entry, message, task);
        entry.progressDialog.show();
    }

    public static void startAccountLogin(PageLoginEntry entry, java.lang.String account, java.lang.String password) {
        if (entry.accountLoginTask != null && entry.accountLoginTask.getStatus() != AsyncTask.Status.FINISHED) {
            entry.accountLoginTask.cancel(true);
        }

        entry.accountLoginTask = new AccountLoginTask(entry, entry, account, password);
        entry.accountLoginTask.execute();
    }

    public static void startThirdPartyLogin(PageLoginEntry entry, java.lang.String account, java.lang.String password,
            java.lang.String extra) {
        if (entry.thirdPartyLoginTask != null && entry.thirdPartyLoginTask.getStatus() != AsyncTask.Status.FINISHED) {
            entry.thirdPartyLoginTask.cancel(true);
        }

        entry.thirdPartyLoginTask = new ThirdPartyLoginTask(entry, entry, account, password, extra);
        entry.thirdPartyLoginTask.execute();
    }

    public static void startActivateUser(PageLoginEntry entry, java.lang.String oaSn, java.lang.String oaSnKey,
            java.lang.String oaAccount, java.lang.String oaPassword) {
        Intent intent = new Intent();
        intent.setClass(entry, PageActivateUser.class);
        intent.putExtra("OASN", oaSn);
        intent.putExtra("OASNKEY", oaSnKey);
        intent.putExtra("OAACCOUNT", oaAccount);
        intent.putExtra("OAPASSWORD", oaPassword);
        intent.putExtra("LOGINENTRY", 0);
        intent.putExtra("LOGIN_REMEMBER_PASSWORD", true);
        entry.startActivityForResult(intent, 3);
    }

    public static void startRegister(PageLoginEntry entry) {
        Intent intent = new Intent();
        intent.setClass(entry, PageRegister.class);
        entry.startActivityForResult(intent, 1);
    }

    public static void showRegisterOptions(PageLoginEntry entry) {
        RegisterOptionsCallback runnable = new RegisterOptionsCallback(entry);
        UpdateDispatcher.getInstance(entry).dispatch(entry, runnable);
    }

    public static boolean isOaLoginFailed(PageLoginEntry entry) {
        return entry.oaLoginFailed;
    }

    public static CommonRadioDialog getRegisterDialog(PageLoginEntry entry) {
        return entry.registerDialog;
    }

    public static LoginEntryTask getLoginTask(PageLoginEntry entry) {
        return entry.loginTask;
    }

    public static void dismissProgressDialog(PageLoginEntry entry) {
        if (entry.progressDialog != null) {
            entry.progressDialog.cancel();
            entry.progressDialog = null;
        }
    }
}
