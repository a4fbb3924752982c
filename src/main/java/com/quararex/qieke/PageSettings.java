/*
 * Shows the settings screen, where each row opens another page, a web page or a dialog, and longer
 * work runs in AsyncTasks held in fields. onCreate finds the rows, gives all of them one
 * SettingsViewClickListener, and fills the bind-phone and image-level labels; handleClick picks an
 * action by view id. Two preference stores are used: application prefs for auto-login keys and the
 * check-version frequency, and default prefs with one shared editor for the image level, user data
 * and login flag. onResume loads user info on the first resume after onCreate and otherwise
 * refreshes the bind label. onActivityResult handles request code 1 from the bind-list web page
 * and code 2 from the bind-phone page.
 */
package com.quararex.qieke;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.qieke.activity.QKActivity;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.providers.VenueInMallSearchProvider;
import com.quararex.qieke.providers.VenueSearchProvider;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.Locale;

import unnamed.CheckVersionFrequencyListener;
import unnamed.CleanCacheDialogListener;
import unnamed.CleanCacheTask;
import unnamed.ClearSearchHistoryListener;
import unnamed.ClearSettingsDialogListener;
import unnamed.DialogDismissListener;
import unnamed.DialogDismissListenerTwo;
import unnamed.DialogIgnoreListener;
import unnamed.DialogIgnoreListenerThree;
import unnamed.DialogIgnoreListenerTwo;
import unnamed.HttpRequestManager;
import unnamed.ImageRequestManager;
import unnamed.ImageLevelDialogListener;
import unnamed.KfServiceLauncher;
import unnamed.LogoutTask;
import unnamed.Logger;
import unnamed.OpenApiLogin;
import unnamed.PasswordDialogListener;
import unnamed.QKApiUtil;
import unnamed.ScreenUtil;
import unnamed.SettingChangeListener;
import unnamed.SettingsChoiceDialogListener;
import unnamed.SettingsDialogConfirmListener;
import unnamed.SettingsKeyListener;
import unnamed.SettingsViewClickListener;
import unnamed.SmsUtil;
import unnamed.SyncBindInfoTask;
import unnamed.UnbindMobileTask;
import unnamed.LoginUserTask;

public class PageSettings extends QKActivity implements SettingChangeListener {
    private static final String TAG = PageSettings.class.getSimpleName();
    /**
     * Set in onCreate or through setNeedsRefresh(true). The next onResume then runs LoginUserTask
     * once and clears the flag.
     */
    private boolean needsRefresh;
    private CustomTitleBarWidget titleBar;
    private View logoutView;
    private View privacyView;
    /**
     * Built on the first password click and reused after that.
     */
    private AlertDialog passwordDialog;
    private CleanCacheTask cleanupTask;
    private SharedPreferences settingsPreferences;
    /**
     * Editor of userPreferences, shared through getPrefsEditor. Its changes take effect only after
     * commit.
     */
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences userPreferences;
    private ProgressDialog progressDialog;
    private LoginUserTask userInfoTask;
    private View feedbackView;
    private LogoutTask logoutTask;
    private View.OnClickListener clickListener;
    private UnbindMobileTask unbindPhoneTask;
    private View bindView;
    /**
     * Labels from R.array.image_size_item, indexed by the stored IMAGE_LEVEL.
     */
    private String[] imageSizeItems;
    private View updateView;
    private View imageView;
    /**
     * Guards unBindPhone so that only one UnbindMobileTask is started. It is cleared only through
     * setUnbinding.
     */
    private boolean unbinding;
    private SyncBindInfoTask syncTask;
    private View clearSearchView;
    private View pwdView;
    private View profileView;
    private View cacheAllView;
    private TextView bindText;
    private TextView imageText;
    private View syncView;
    private View pushView;
    private View soundView;
    private View clientServiceView;
    private View helpView;
    private View historyView;

    public void onSettingChanged(int index) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.page_setting);
        // The readiness thread starts only when OpenApiLogin is not ready. The password row checks
        // isReady again on each click.
        if (!OpenApiLogin.isReady()) {
            OpenApiLogin.startReadyThread();
        }
        // settingsPreferences and userPreferences are separate stores: the app prefs and the
        // default prefs from QKApplication.
        settingsPreferences = ((QKApplication) getApplication()).getAppPrefs();
        userPreferences = ((QKApplication) QKApplication.getAppContext()).getDefaultPrefs();
        prefsEditor = userPreferences.edit();
        imageSizeItems = getResources().getStringArray(R.array.image_size_item);
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_setting_title_bar);
        titleBar.attach(this);
        titleBar.setTitle(getString(R.string.common_setting));
        pushView = findViewById(R.id.setting_push);
        soundView = findViewById(R.id.setting_sound);
        syncView = findViewById(R.id.setting_sync);
        imageView = findViewById(R.id.setting_image);
        profileView = findViewById(R.id.setting_profile);
        clearSearchView = findViewById(R.id.setting_clear_search_history);
        cacheAllView = findViewById(R.id.setting_cache_all);
        bindView = findViewById(R.id.setting_bind);
        pwdView = findViewById(R.id.setting_pwd);
        updateView = findViewById(R.id.setting_update);
        feedbackView = findViewById(R.id.setting_feedback);
        clientServiceView = findViewById(R.id.setting_client_service);
        helpView = findViewById(R.id.setting_help);
        historyView = findViewById(R.id.setting_history);
        privacyView = findViewById(R.id.setting_privacy);
        logoutView = findViewById(R.id.setting_logout);
        bindText = (TextView) findViewById(R.id.setting_bind_text);
        imageText = (TextView) findViewById(R.id.setting_image_text);
        // One listener instance, given this activity, serves all sixteen rows wired below.
        clickListener = new SettingsViewClickListener(this);
        pushView.setOnClickListener(clickListener);
        soundView.setOnClickListener(clickListener);
        syncView.setOnClickListener(clickListener);
        imageView.setOnClickListener(clickListener);
        profileView.setOnClickListener(clickListener);
        clearSearchView.setOnClickListener(clickListener);
        cacheAllView.setOnClickListener(clickListener);
        bindView.setOnClickListener(clickListener);
        pwdView.setOnClickListener(clickListener);
        updateView.setOnClickListener(clickListener);
        feedbackView.setOnClickListener(clickListener);
        clientServiceView.setOnClickListener(clickListener);
        helpView.setOnClickListener(clickListener);
        historyView.setOnClickListener(clickListener);
        privacyView.setOnClickListener(clickListener);
        logoutView.setOnClickListener(clickListener);
        // The change-password row is shown only when isCurrentUserMobile is true.
        if (User.isCurrentUserMobile()) {
            pwdView.setVisibility(View.VISIBLE);
        } else {
            pwdView.setVisibility(View.GONE);
        }
        refreshBindText();
        refreshImageLevel();
        // Makes the first onResume after creation load user info instead of only refreshing the
        // label.
        needsRefresh = true;
    }

    private void refreshBindText() {
        // TextUtils.isEmpty treats null and "" alike, so an unbound user always gets the bind
        // prompt.
        if (TextUtils.isEmpty(User.getCurrentMobile())) {
            bindText.setText(R.string.setting_bind_phone_body);
        } else {
            bindText.setText(R.string.setting_bind_phone_body_done);
        }
    }

    private void refreshImageLevel() {
        // The stored level, default 0, indexes imageSizeItems directly, so it must lie within that
        // array. A level of 0 shows the first label.
        int i = userPreferences
                .getInt(String.valueOf("IMAGE_LEVEL"), 0);
        imageText.setText(imageSizeItems[i]);
    }

    private void startBindPhone() {
        // Uses request code 2, and onActivityResult refreshes the bind label only when
        // PageBindPhone returns RESULT_OK.
        startActivityForResult(new Intent(this, PageBindPhone.class), 2);
    }

    private void dismissProgressDialog() {
        // Dismisses only a showing dialog that still has a window, then clears the field in every
        // case.
        if ((progressDialog != null) && (progressDialog.isShowing())
                && (progressDialog.getWindow() != null))
            dismissDialogSafely();
        progressDialog = null;
    }

    private void dismissDialogSafely() {
        // dismiss can throw IllegalArgumentException when the window is already detached, so the
        // exception is logged instead of crashing.
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            Logger.getInstance().error(TAG, e);
        }
    }

    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        dismissProgressDialog();
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        // Analytics are dispatched only when the activity is finishing, not on every pause.
        if (isFinishing()) {
            ((QKApplication) getApplication()).dispatchAnalytics();
        }
    }

    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            // An unfinished earlier task is cancelled with interruption before its replacement
            // starts, so the field always holds the newest task.
            if ((userInfoTask != null)
                    && (userInfoTask.getStatus() != AsyncTask.Status.FINISHED)) {
                userInfoTask.cancel(true);
                userInfoTask = null;
            }
            userInfoTask = new LoginUserTask(this);
            userInfoTask.execute();
        } else {
            // Later resumes, such as returning from a page opened here, only re-read the bind
            // label.
            refreshBindText();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 comes from the sync row's web page. Whatever the result code, a new
        // SyncBindInfoTask replaces any unfinished one.
        if (requestCode == 1) {
            if (syncTask != null
                    && (syncTask.getStatus() != AsyncTask.Status.FINISHED)) {
                syncTask.cancel(true);
                syncTask = null;
            }
            syncTask = new SyncBindInfoTask();
            syncTask.execute();
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                refreshBindText();
            }
        }
    }

    /**
     * Setters for private fields return the value they store so callers can use it inline.
     */
    public static CleanCacheTask setCleanupTask(PageSettings settings,
                                                CleanCacheTask cleanTask) {
        settings.cleanupTask = cleanTask;
        return cleanTask;
    }

    public static LogoutTask setLogoutTask(PageSettings settings, LogoutTask
    logoutTask) {
        settings.logoutTask = logoutTask;
        return logoutTask;
    }

    public static AlertDialog setPasswordDialog(PageSettings settings, AlertDialog
    passwordDialog) {
        settings.passwordDialog = passwordDialog;
        return passwordDialog;
    }

    public static SharedPreferences.Editor getPrefsEditor(PageSettings settings) {
        return settings.prefsEditor;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Unknown ids reach default and do nothing. Rows that log an event call trackEvent with
     * category Button, action Click and a row label before acting.
     */
    public static void handleClick(PageSettings settings, View view) {
        switch (view.getId()) {
            case R.id.setting_push:
                settings.trackEvent("Button", "Click", "Setting_push", 0);
                settings.startActivity(new Intent(settings, PagePushSetting.class));
                return;
            case R.id.setting_sound:
                settings.trackEvent("Button", "Click", "Setting_sound", 0);
                settings.startActivity(new Intent(settings, PageSoundSetting.class));
                return;
            // Opened for a result with request code 1, so onActivityResult starts a bind-info sync
            // when the web page closes.
            case R.id.setting_sync:
                Intent syncIntent = new Intent(settings,
                                               PageWebView.class);
                syncIntent.putExtra(
                        "com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL",
                        QKApiUtil.getBindListUrl());
                settings.startActivityForResult(syncIntent, 1);
                return;
            case R.id.setting_image:
                settings.trackEvent("Button", "Click", "Setting_imgLevel", 0);
                // The stored level preselects its entry. The positive button is labelled cancel
                // and only receives DialogDismissListener.
                int chosenValue = settings.userPreferences.getInt("IMAGE_LEVEL",
                        0);
                (new AlertDialog.Builder(settings))
                        .setTitle(R.string.setting_image_size)
                        .setSingleChoiceItems(R.array.image_size_item,
                                              chosenValue, new ImageLevelDialogListener(settings))
                        .setPositiveButton(R.string.common_cancel,
                                           new DialogDismissListener(settings)).create().show();
                return;
            case R.id.setting_profile:
                LayoutInflater inflater = settings.getLayoutInflater();
                View viewDialogLayout = inflater.inflate(
                        R.layout.item_settings_user_info,
                        (ViewGroup) settings.findViewById(R.id.settings_user_info_layout_root));
                TextView txt_userId = (TextView) viewDialogLayout
                        .findViewById(R.id.settings_user_info_label_user_id);
                TextView txt_userName = (TextView) viewDialogLayout
                        .findViewById(R.id.settings_user_info_label_user_name);
                TextView txt_userEmail = (TextView) viewDialogLayout
                        .findViewById(R.id.settings_user_info_label_user_email);
                TextView txt_userEmailOrPhone = (TextView) viewDialogLayout
                        .findViewById(R.id.settings_user_info_email_or_phone);
                txt_userId.setText(String.valueOf(User
                        .getCurrentUserId()));
                txt_userName
                        .setText(User.getCurrentNickname());
                // The phone number is used only when there is no email. A user with no email but a
                // stored mobile sees the mobile under the phone label; everyone else sees the
                // email, possibly empty, under the default label.
                if (TextUtils.isEmpty(User.getCurrentEmail())
                        && !TextUtils.isEmpty(User.getCurrentMobile())) {
                    txt_userEmail.setText(User
                                                  .getCurrentMobile());
                    txt_userEmailOrPhone.setText(R.string.user_info_phone);
                } else {
                    txt_userEmail.setText(User
                                                  .getCurrentEmail());
                }
                (new AlertDialog.Builder(settings))
                        .setTitle(R.string.setting_userinfo_title)
                        .setIcon(R.drawable.icon).setView(viewDialogLayout).show();
                return;
            case R.id.setting_clear_search_history:
                AlertDialog.Builder clearSearchBuilder = new AlertDialog.Builder(settings);
                clearSearchBuilder
                        .setTitle(R.string.common_hint)
                        .setMessage(
                                R.string.setting_clean_search_history_need_confirm)
                        .setPositiveButton(R.string.common_confirm, new ClearSearchHistoryListener(settings))
                        .setNegativeButton(R.string.common_cancel, new DialogIgnoreListenerTwo(settings)).show();
                return;
            case R.id.setting_cache_all:
                AlertDialog.Builder cleanBuilder = new AlertDialog.Builder(settings);
                cleanBuilder.setTitle(R.string.common_hint)
                        .setMessage(R.string.clean_cache_need_confirm)
                        .setPositiveButton(R.string.common_confirm,
                                           new CleanCacheDialogListener(settings))
                        .setNegativeButton(R.string.common_cancel,
                                           new DialogIgnoreListenerThree(settings)).show();
                return;
            case R.id.setting_bind:
                settings.trackEvent("Button", "Click", "Setting_bindTel",
                                    0);
                // An unbound user goes straight to PageBindPhone. A bound user picks an action
                // from bind_phone_item, where -1 means nothing is preselected.
                if (TextUtils.isEmpty(User.getCurrentMobile()))
                    settings.startBindPhone();
                else {
                    (new AlertDialog.Builder(settings))
                            .setTitle(
                                    settings.getString(
                                            R.string.setting_bind_phone_already_bound,
                                            User.getCurrentMobile()))
                            .setSingleChoiceItems(
                                    R.array.bind_phone_item, -1,
                                    new SettingsChoiceDialogListener(settings))
                            .setNegativeButton(R.string.common_cancel, null)
                            .show();
                }
                return;
            case R.id.setting_pwd:
                // Changing the password needs OpenApiLogin ready and a ready SIM. Otherwise a
                // toast shows the UIM message on CDMA phones and the SIM message on others.
                if (!OpenApiLogin.isReady() || !SmsUtil.isSimReady()) {
                    Toast.makeText(
                            settings,
                            SmsUtil.isCdmaPhone() ? R.string.register_oa_uim_invalid
                                                  : R.string.register_oa_sim_invalid,
                            Toast.LENGTH_LONG).show();
                } else {
                    // The dialog and its input are created once and kept, so later clicks show the
                    // same dialog with any text left in it. Focus, hint and the delayed keyboard
                    // are set only when the dialog is created.
                    if (settings.passwordDialog == null) {
                        LayoutInflater inflaterDlgSendSMS = settings.getLayoutInflater();
                        View layoutSndSMS = inflaterDlgSendSMS.inflate(R.layout.dlg_modifi_psd, null);
                        EditText edPwd = (EditText) layoutSndSMS.findViewById(R.id.modify_dialog_body_pass);
                        settings.passwordDialog = new AlertDialog.Builder(
                                settings)
                                .setTitle(R.string.setting_modify_password_title)
                                .setMessage(
                                        settings.getString(SmsUtil
                                                                   .isCdmaPhone() ? R.string.setting_modify_password_msg_cmda
                                                                                  : R.string.setting_modify_password_msg))
                                .setNeutralButton(
                                        R.string.common_confirm,
                                        new PasswordDialogListener(settings, edPwd))
                                .setView(layoutSndSMS).create();
                        edPwd.requestFocus();
                        edPwd.setHint(R.string.setting_please_input_new_password);
                        ScreenUtil.showSoftInputDelayed(edPwd.getContext());
                    }
                    settings.passwordDialog.show();
                }
                return;
            case R.id.setting_update:
                // The frequency index comes from settingsPreferences, not userPreferences, and
                // preselects its item in check_version_item.
                int checkVersionFreq = settings.settingsPreferences.getInt("checkVersionFrequency",
                                                                           0);
                (new AlertDialog.Builder(settings)).setTitle(R.string.setting_check_version)
                        .setSingleChoiceItems(R.array.check_version_item, checkVersionFreq,
                                              new CheckVersionFrequencyListener(settings))
                        .setPositiveButton(R.string.common_cancel,
                                           new DialogDismissListenerTwo(settings)).create().show();
                return;
            case R.id.setting_feedback:
                settings.trackEvent("Button", "Click", "Setting_feedback",
                                    0);
                settings.startActivity(new Intent(settings, PageFeedBack.class));
                return;
            case R.id.setting_client_service:
                KfServiceLauncher.openKfService(settings);
                return;
            case R.id.setting_help:
                Intent gotoHelp = new Intent();
                gotoHelp.setClass(settings, PageWebView.class);
                // getHostMode() == 2 selects the first of two fixed help addresses. Both format ct
                // with 2 under Locale.US, so the digit is always written in ASCII.
                gotoHelp.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL",
                                  HttpRequestManager.getHostMode() == 2 ?
                                  String.format(Locale.US,
                                                "http://mobile.test.example:8012/?_c=touch&_a=help&ct=%d",
                                                Integer.valueOf(2)) :
                                  String.format(Locale.US,
                                                "http://app.example/?_c=touch&_a=help&ct=%d",
                                                Integer.valueOf(2)));
                settings.startActivity(gotoHelp);
                return;
            case R.id.setting_history:
                settings.startActivity(new Intent(settings, PageChangeLog.class));
                return;
            case R.id.setting_privacy:
                // The privacy row opens the agreement address from QKApiUtil in the same
                // PageWebView used by the help and sync rows.
                Intent gotoPrivacy = new Intent();
                gotoPrivacy.setClass(settings, PageWebView.class);
                gotoPrivacy.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL",
                                     QKApiUtil.getAgreementUrl());
                settings.startActivity(gotoPrivacy);
                return;
            case R.id.setting_logout:
                AlertDialog.Builder logoutBuilder = new AlertDialog.Builder(settings);
                // Logout runs only after confirmation through ClearSettingsDialogListener. The
                // cancel button goes to DialogIgnoreListener.
                logoutBuilder
                        .setTitle(R.string.common_hint)
                        .setMessage(R.string.login_out_need_confirm)
                        .setPositiveButton(R.string.common_confirm,
                                           new ClearSettingsDialogListener(settings))
                        .setNegativeButton(R.string.common_cancel,
                                           new DialogIgnoreListener(settings)).show();
                return;
            default:
                return;
        }
    }

    public static void showProgress(PageSettings settings, String message) {
        // Any showing dialog is dismissed first, so only the newest progress dialog is tracked.
        // The new one is a spinner, cannot be cancelled by Back, and passes its key events to
        // SettingsKeyListener.
        if ((settings.progressDialog != null) && (settings.progressDialog.isShowing())
                && (settings.progressDialog.getWindow() != null))
            settings.dismissDialogSafely();
        settings.progressDialog = null;
        settings.progressDialog = new ProgressDialog(settings);
        settings.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        settings.progressDialog.setMessage(message);
        settings.progressDialog.setCancelable(false);
        settings.progressDialog.setOnKeyListener(new SettingsKeyListener(settings));
        settings.progressDialog.show();
    }

    /**
     * Gives code outside the class access to the inherited trackEvent.
     */
    public static void trackEvent(PageSettings settings, String category,
                                  String action, String label, int value) {
        settings.trackEvent(category, action, label, value);
    }

    public static boolean setUnbinding(PageSettings settings, boolean unbinding) {
        settings.unbinding = unbinding;
        return unbinding;
    }

    public static void refreshImageLevel(PageSettings settings) {
        settings.refreshImageLevel();
    }

    /**
     * Setting this to true makes the next onResume reload user info instead of only refreshing the
     * bind label.
     */
    public static boolean setNeedsRefresh(PageSettings settings, boolean needsRefresh) {
        settings.needsRefresh = needsRefresh;
        return needsRefresh;
    }

    public static void clearSearchHistory(PageSettings settings) {
        // Clears recent searches for both venue providers. Mode 1 is
        // SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES.
        SearchRecentSuggestions
                searchRecentSuggestions = new SearchRecentSuggestions(
                settings, VenueSearchProvider.authority,
                1);
        searchRecentSuggestions.clearHistory();
        SearchRecentSuggestions
                searchRecentSuggestions2 = new SearchRecentSuggestions(
                settings, VenueInMallSearchProvider.authority,
                1);
        searchRecentSuggestions2.clearHistory();
    }

    public static CleanCacheTask getCleanupTask(PageSettings settings) {
        return settings.cleanupTask;
    }

    public static SharedPreferences getSettingsPreferences(PageSettings settings) {
        return settings.settingsPreferences;
    }

    public static void logout(PageSettings settings) {
        // Runs only when no logout task is stored. The task is started first, then the auto-login
        // keys, user prefs, current user and APP_IS_LOGIN are cleared, and commit writes each
        // change synchronously.
        if (settings.logoutTask == null) {
            settings.logoutTask = new LogoutTask(settings);
            settings.logoutTask.execute();
            settings.settingsPreferences.edit().remove("canAutoLogin")
                    .remove("autoLoginAutoID")
                    .remove("autoLoginSessionID").commit();
            User.clearPreferences(settings.userPreferences);
            User.setCurrentUser(null);
            settings.prefsEditor.remove("APP_IS_LOGIN");
            settings.prefsEditor.commit();
            // The pushstate cache flag is set and the SERVICE_PROCESS action is broadcast before
            // the screen closes.
            ImageRequestManager.getInstance().saveCacheFlag("pushstate",
                                                            true);
            Intent push = new Intent();
            push.setAction("com.quararex.qieke.intent.action.SERVICE_PROCESS");
            settings.sendBroadcast(push);
            // The field is cleared again before finishing, so a later call would pass the null
            // check.
            settings.logoutTask.cancel(true);
            settings.logoutTask = null;
            settings.setResult(103);
            settings.finish();
        }
    }

    public static void showUnbindConfirm(PageSettings settings) {
        // Confirming goes to SettingsDialogConfirmListener. Cancel has no listener and only closes
        // the dialog.
        AlertDialog.Builder unBindDialogBuilder = new AlertDialog.Builder(
                settings);
        unBindDialogBuilder
                .setTitle(R.string.setting_bind_phone_unbind_title)
                .setMessage(R.string.setting_bind_phone_unbind_msg)
                .setPositiveButton(R.string.common_confirm,
                                   new SettingsDialogConfirmListener(settings))
                .setNegativeButton(R.string.common_cancel, null).show();
    }

    public static void bindPhone(PageSettings settings) {
        settings.startBindPhone();
    }

    public static void unBindPhone(PageSettings settings) {
        Logger.getInstance().debug(TAG, "unBindPhone....");
        // Repeat calls do nothing until setUnbinding(false) resets the flag.
        if (!settings.unbinding) {
            settings.unbinding = true;
            settings.unbindPhoneTask = new UnbindMobileTask(settings);
            settings.unbindPhoneTask.execute();
        }
    }

    public static AlertDialog getPasswordDialog(PageSettings settings) {
        return settings.passwordDialog;
    }

    /**
     * Public wrappers around the private dialog and label helpers, for code outside the class.
     */
    public static void dismissProgress(PageSettings settings) {
        settings.dismissProgressDialog();
    }

    public static void refreshBindText(PageSettings settings) {
        settings.refreshBindText();
    }
}
