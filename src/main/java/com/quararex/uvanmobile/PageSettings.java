/*
 * Runs the app's settings screen, built from a preference XML resource, with list preferences
 * seeded from index values kept in two preference stores. Every click and value change on the
 * screen comes back to this activity's two listener methods, which open other pages, show confirm
 * dialogs or start background tasks. The static helpers take the activity as their first argument
 * and read or replace its private fields, so other classes can reach its tasks, its dialogs and
 * its single progress spinner. Logging out clears the stored login state and finishes the page
 * with result code 103.
 */
package com.quararex.uvanmobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.sdw.woa.recommend.PublicSoftWareListActivity;
import com.quararex.uvanmobile.preferences.ClickPreference;
import com.quararex.uvanmobile.widget.CustomDialog;

import java.util.Locale;

import unnamed.ApiException;
import unnamed.ClearCacheCancelListener;
import unnamed.ClearCacheConfirmListener;
import unnamed.ConfigManager;
import unnamed.DeviceInfo;
import unnamed.ErrorDisplay;
import unnamed.LogoutCancelListener;
import unnamed.LogoutConfirmListener;
import unnamed.LogoutTask;
import unnamed.NameConfirmListener;
import unnamed.BindPhoneListener;
import unnamed.RebindConfirmListener;
import unnamed.PasswordConfirmListener;
import unnamed.PhoneBindCallback;
import unnamed.ProgressKeyListener;
import unnamed.PushResult;
import unnamed.RefreshTask;
import unnamed.RequestTask;
import unnamed.ResultTask;
import unnamed.ServerConfig;
import unnamed.Settings;
import unnamed.SimChecker;
import unnamed.UpdateChecker;
import unnamed.UrlProvider;

public class PageSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Key constants are compared with preference.getKey() in the two listener methods, while
     * onCreate looks preferences up by literal strings of the same value, so a renamed key must be
     * changed in both places.
     */
    final String KEY_GENERAL_SETTINGS = "general_settings";
    final String KEY_PINGS_ON = "pings_on";
    final String KEY_STARTUP_TAB = "startup_tab";
    final String KEY_IMAGE_SIZE = "image_size";
    final String KEY_SYNC_LABEL = "sync_label";
    final String KEY_FRIEND_ADD = "friend_add";
    final String KEY_FRIEND_REQUESTS = "friend_requests";
    final String KEY_CACHE_GEOLOCATION = "cache_geolocation_for_searches";
    final String KEY_CLEAR_CACHE = "clear_cache";
    final String KEY_PROFILE_SETTINGS = "profile_settings";
    final String KEY_ADVANCED_SETTINGS = "advanced_settings";
    final String KEY_LOGOUT = "logout";
    final String KEY_MODPASS = "modpass";
    final String KEY_MODNAME = "modname";
    final String KEY_BINDPHONE = "bindphone";
    final String KEY_ABOUT_CATEGORY = "about_category";
    final String KEY_TOS_PRIVACY = "tos_privacy";
    final String KEY_CHANGELOG = "changelog";
    final String KEY_HELP = "help";
    final String KEY_APP_RECOMMEND = "app_recommend";
    final String KEY_SEND_FEEDBACK = "send_feedback";
    final String KEY_CHECKVERSION = "checkversion";
    /**
     * uvanPrefs holds the auto-login values and checkVersionFrequency; defaultPrefs holds
     * START_PAGE, IMAGE_LEVEL and the login and push-count flags.
     */
    private SharedPreferences uvanPrefs;
    private SharedPreferences defaultPrefs;
    /**
     * One editor on defaultPrefs is created in onCreate and shared by onPreferenceChange and
     * logout; each use ends with commit, so no edits are left pending between calls.
     */
    private SharedPreferences.Editor editor;
    private PreferenceCategory generalCategory;
    private ClickPreference pushPref;
    private ClickPreference syncPref;
    private ClickPreference addFriendPref;
    private ClickPreference friendRequestsPref;
    private ClickPreference clearCachePref;
    private ClickPreference profilePref;
    private ClickPreference modifyPasswordPref;
    private ClickPreference modifyNamePref;
    private ClickPreference bindPhonePref;
    private ClickPreference logoutPref;
    private PreferenceCategory aboutCategory;
    private ClickPreference tosPref;
    private ClickPreference changelogPref;
    private ClickPreference helpPref;
    private ClickPreference appRecommendPref;
    private ClickPreference feedbackPref;
    private CheckBoxPreference cacheGeolocationPref;
    private ListPreference startupTabPref;
    private ListPreference imageSizePref;
    private ListPreference checkVersionPref;
    /**
     * At most one progress dialog is referenced at a time: showProgress replaces it and
     * dismissProgress sets it back to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Each task is kept so that a later start can cancel the earlier run before creating a new
     * one.
     */
    private LogoutTask logoutTask;
    private RefreshTask refreshTask;
    private RequestTask requestTask;
    private ResultTask resultTask;
    /**
     * Built on the first password click and reused afterwards, so only its phone field is
     * refreshed on later shows.
     */
    private CustomDialog passwordDialog;
    private AlertDialog nicknameDialog;
    /**
     * Inflated once in onCreate and wrapped by nicknameDialog, so the same EditText, returned by
     * getNameInput, keeps its text between shows.
     */
    private View nicknameView;
    private EditText nicknameInput;
    private TextView nicknameHint;
    /**
     * Display strings indexed by the stored integer values, used as the summaries of the
     * image-size and start-page lists.
     */
    private String[] imageSizeItems;
    private String[] startPageItems;

    /**
     * Stores the task and returns the same object, so a caller can record and use it in one
     * expression.
     */
    public static RequestTask setRequestTask(PageSettings instance, RequestTask requestTask) {
        instance.requestTask = requestTask;
        return requestTask;
    }

    public static LogoutTask setLogoutTask(PageSettings instance, LogoutTask logoutTask) {
        instance.logoutTask = logoutTask;
        return logoutTask;
    }

    /**
     * Order: cancel any earlier logout task and start a new one, clear auto-login and user
     * settings, broadcast to the service, drop the login flag and push count, and then finish with
     * a result.
     */
    public static void logout(PageSettings instance) {
        if (instance.logoutTask != null) {
            instance.logoutTask.cancel(true);
            instance.logoutTask = null;
        }
        instance.logoutTask = new LogoutTask(instance);
        instance.logoutTask.execute();
        // commit writes synchronously, so the auto-login keys are gone from disk before the
        // activity finishes.
        instance.uvanPrefs.edit().remove("canAutoLogin").remove("autoLoginAutoID").remove("autoLoginSessionID").commit();
        Settings.clearSettings(instance.defaultPrefs);
        Settings.setInstance(null);
        Intent intent = new Intent();
        intent.setAction("com.quararex.uvanmobile.intent.action.SERVICE_PROCESS");
        instance.sendBroadcast(intent);
        instance.editor.remove("APP_IS_LOGIN");
        instance.editor.remove("INTENT_PARAM_PUSH_MESSAGE_NUM");
        instance.editor.commit();
        ConfigManager.getInstance().putBoolean("pushstate", true);
        // A caller that started this page with startActivityForResult receives 103 once finish
        // runs.
        instance.setResult(103);
        instance.finish();
    }

    /**
     * Chooses at most one error to show. On success it toasts and stores the new nickname. A
     * non-auth server error becomes an ApiException carrying the server message. An auth error
     * that handleAuthError reports as handled returns without any display. Every other path falls
     * back to the passed-in exception. For example, a null result with a network exception shows
     * that exception, while success with a null exception shows nothing.
     */
    public static void onModifyNameResult(PageSettings instance, PushResult result, Exception apiException, String newName) {
        Exception exceptionHint;
        if (result != null && result.response != null && result.response.isResponseOk()) {
            // process runs on any OK response, before success or an error code is checked.
            result.response.process(instance);
            if (result.success) {
                Toast.makeText(instance, com.quararex.uvanmobile.R.string.me_modify_nickname_success, Toast.LENGTH_SHORT).show();
                Settings.setNameChanged(false);
                Settings.setNickname(newName);
                exceptionHint = apiException;
            } else if (result.response.hasErrorCode()) {
                if (!result.response.isAuthError()) {
                    exceptionHint = new ApiException(result.response.getErrorMessage());
                } else {
                    if (result.response.handleAuthError(instance, result.response)) {
                        return;
                    }
                    exceptionHint = apiException;
                }
            } else {
                exceptionHint = apiException;
            }
        } else {
            exceptionHint = apiException;
        }
        if (exceptionHint != null) {
            ErrorDisplay.show(instance, exceptionHint);
        }
    }

    /**
     * Any dialog that is still showing is dismissed first, so only one spinner is on screen.
     * setCancelable(false) stops the back key from closing it, leaving key handling to
     * ProgressKeyListener.
     */
    public static void showProgress(PageSettings instance, String msg) {
        // A dialog that exists but is not showing is not dismissed; its reference is simply
        // overwritten.
        if (instance.progressDialog != null && instance.progressDialog.isShowing()) {
            instance.progressDialog.dismiss();
            instance.progressDialog = null;
        }
        instance.progressDialog = new ProgressDialog(instance);
        instance.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        instance.progressDialog.setMessage(msg);
        instance.progressDialog.setCancelable(false);
        instance.progressDialog.setOnKeyListener(new ProgressKeyListener(instance));
        instance.progressDialog.show();
    }

    public static CustomDialog getPasswordDialog(PageSettings instance) {
        return instance.passwordDialog;
    }

    public static EditText getNameInput(PageSettings instance) {
        return instance.nicknameInput;
    }

    /**
     * cancel(true) may interrupt the running refresh before the new task starts; onPause also
     * cancels it once the activity is finishing.
     */
    public static void startRefreshTask(PageSettings instance) {
        if (instance.refreshTask != null) {
            instance.refreshTask.cancel(true);
            instance.refreshTask = null;
        }
        instance.refreshTask = new RefreshTask(instance, instance);
        instance.refreshTask.execute();
    }

    /**
     * Runs only when the proxy is enabled and SimChecker reports a usable SIM; otherwise a long
     * toast is shown.
     */
    public static void startPhoneBinding(PageSettings instance) {
        if (UVANApplication.isProxyEnabled() && SimChecker.isAvailable()) {
            StringBuilder builder = new StringBuilder();
            // The prefix depends on the server environment, with values 1 and 2 sharing one prefix
            // and every other value the other. The user id is appended, so environment 1 with user
            // id 42 gives "TASDT42".
            if (ServerConfig.getEnvironment() == 2 || ServerConfig.getEnvironment() == 1) {
                builder.append("TASDT");
            } else {
                builder.append("FASDT");
            }
            builder.append(Settings.getUserId());
            UpdateChecker.check(builder.toString(), "", true, instance, new PhoneBindCallback(instance));
        } else {
            Toast.makeText(instance, com.quararex.uvanmobile.R.string.register_oa_sim_invalid, Toast.LENGTH_LONG).show();
        }
    }

    public static RequestTask getRequestTask(PageSettings instance) {
        return instance.requestTask;
    }

    /**
     * Safe to call when no dialog exists; a dialog that is not showing keeps its reference.
     */
    public static void dismissProgress(PageSettings instance) {
        if (instance.progressDialog != null && instance.progressDialog.isShowing()) {
            instance.progressDialog.dismiss();
            instance.progressDialog = null;
        }
    }

    /**
     * Request code 1 matches the sync page opened from onPreferenceClick. resultCode and data are
     * not read, so any return, including a cancel, starts a fresh ResultTask.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Only a task that has not finished is cancelled; a finished one is simply replaced.
            if (this.resultTask != null && AsyncTask.Status.FINISHED != this.resultTask.getStatus()) {
                this.resultTask.cancel(true);
                this.resultTask = null;
            }
            this.resultTask = new ResultTask(this);
            this.resultTask.execute();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, and
        // addPreferencesFromResource below adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.uvanPrefs = ((UVANApplication) getApplication()).getUvanPreferences();
        this.defaultPrefs = ((UVANApplication) UVANApplication.getAppContext()).getDefaultPreferences();
        this.editor = this.defaultPrefs.edit();
        // Must come before the findPreference calls, which would otherwise return null and fail on
        // the casts and setters that follow.
        addPreferencesFromResource(com.quararex.uvanmobile.R.xml.preferences);
        this.imageSizeItems = getResources().getStringArray(com.quararex.uvanmobile.R.array.image_size_item);
        this.startPageItems = getResources().getStringArray(com.quararex.uvanmobile.R.array.start_page_item);
        this.pushPref = (ClickPreference) findPreference("pings_on");
        this.startupTabPref = (ListPreference) findPreference("startup_tab");
        // The stored index feeds both the summary and the selected entry and defaults to 0, the
        // first item; a stored index beyond the array length throws
        // ArrayIndexOutOfBoundsException.
        String start_page_string = this.startPageItems[this.defaultPrefs.getInt("START_PAGE", 0)];
        this.startupTabPref.setSummary(start_page_string);
        this.startupTabPref.setValueIndex(this.defaultPrefs.getInt("START_PAGE", 0));
        this.imageSizePref = (ListPreference) findPreference("image_size");
        int pos = this.defaultPrefs.getInt("IMAGE_LEVEL", 0);
        this.imageSizePref.setSummary(this.imageSizeItems[pos]);
        this.imageSizePref.setValueIndex(pos);
        this.syncPref = (ClickPreference) findPreference("sync_label");
        this.addFriendPref = (ClickPreference) findPreference("friend_add");
        this.friendRequestsPref = (ClickPreference) findPreference("friend_requests");
        this.cacheGeolocationPref = (CheckBoxPreference) findPreference("cache_geolocation_for_searches");
        this.clearCachePref = (ClickPreference) findPreference("clear_cache");
        this.profilePref = (ClickPreference) findPreference("profile_settings");
        this.logoutPref = (ClickPreference) findPreference("logout");
        this.modifyPasswordPref = (ClickPreference) findPreference("modpass");
        // With this set, the disabled state below also greys out the preference's view.
        this.modifyPasswordPref.setShouldDisableView(true);
        if (Settings.canModifyPassword() && UVANApplication.isProxyEnabled()) {
            this.modifyPasswordPref.setEnabled(true);
        } else {
            this.modifyPasswordPref.setEnabled(false);
        }
        // Inflated with a null parent, so the XML root's layout parameters are not applied.
        this.nicknameView = LayoutInflater.from(this).inflate(com.quararex.uvanmobile.R.layout.dlg_hint_and_input, null);
        this.nicknameInput = (EditText) this.nicknameView.findViewById(com.quararex.uvanmobile.R.id.dlg_input);
        this.nicknameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        this.nicknameHint = (TextView) this.nicknameView.findViewById(com.quararex.uvanmobile.R.id.dlg_hint);
        this.nicknameHint.setText(com.quararex.uvanmobile.R.string.me_modify_nickname_hint);
        this.modifyNamePref = (ClickPreference) findPreference("modname");
        this.bindPhonePref = (ClickPreference) findPreference("bindphone");
        // The summary is chosen once in onCreate from whether a phone is bound, so it does not
        // change after binding while this page stays open.
        if (TextUtils.isEmpty(Settings.getBoundPhone())) {
            this.bindPhonePref.setSummary(com.quararex.uvanmobile.R.string.setting_bind_phone_body);
        } else {
            this.bindPhonePref.setSummary(com.quararex.uvanmobile.R.string.setting_bind_phone_body_done);
        }
        this.checkVersionPref = (ListPreference) findPreference("checkversion");
        // The stored frequency is an index into the list's entries, matching the integer that
        // onPreferenceChange saves.
        this.checkVersionPref.setValueIndex(this.uvanPrefs.getInt("checkVersionFrequency", 0));
        // The version name, with "version " removed, is appended to the About category title after
        // two spaces.
        String version = DeviceInfo.getVersionName(this).replaceAll("version ", "");
        this.aboutCategory = (PreferenceCategory) findPreference("about_category");
        this.aboutCategory.setTitle(getString(com.quararex.uvanmobile.R.string.setting_about) + "  " + version);
        this.generalCategory = (PreferenceCategory) findPreference("general_settings");
        this.tosPref = (ClickPreference) findPreference("tos_privacy");
        this.changelogPref = (ClickPreference) findPreference("changelog");
        this.helpPref = (ClickPreference) findPreference("help");
        this.appRecommendPref = (ClickPreference) findPreference("app_recommend");
        this.feedbackPref = (ClickPreference) findPreference("send_feedback");
        // Only the three list preferences use the change listener; every other preference reports
        // through onPreferenceClick.
        this.startupTabPref.setOnPreferenceChangeListener(this);
        this.imageSizePref.setOnPreferenceChangeListener(this);
        this.pushPref.setOnPreferenceClickListener(this);
        this.syncPref.setOnPreferenceClickListener(this);
        this.addFriendPref.setOnPreferenceClickListener(this);
        this.friendRequestsPref.setOnPreferenceClickListener(this);
        this.cacheGeolocationPref.setOnPreferenceClickListener(this);
        this.clearCachePref.setOnPreferenceClickListener(this);
        this.profilePref.setOnPreferenceClickListener(this);
        this.logoutPref.setOnPreferenceClickListener(this);
        this.modifyPasswordPref.setOnPreferenceClickListener(this);
        this.modifyNamePref.setOnPreferenceClickListener(this);
        this.bindPhonePref.setOnPreferenceClickListener(this);
        this.tosPref.setOnPreferenceClickListener(this);
        this.changelogPref.setOnPreferenceClickListener(this);
        this.helpPref.setOnPreferenceClickListener(this);
        this.appRecommendPref.setOnPreferenceClickListener(this);
        this.feedbackPref.setOnPreferenceClickListener(this);
        this.checkVersionPref.setOnPreferenceChangeListener(this);
    }

    protected void onPause() {
        super.onPause();
        // Only a finishing activity cancels the refresh, so pausing to open another page leaves
        // the task running.
        if (isFinishing() && this.refreshTask != null) {
            this.refreshTask.cancel(true);
            this.refreshTask = null;
        }
    }

    /**
     * ListPreference values arrive as strings and are parsed as integers, so a non-numeric entry
     * value throws NumberFormatException. For example, choosing "2" for the startup tab shows
     * startPageItems[2] and stores START_PAGE=2. Returning true lets the preference keep the new
     * value; unknown keys return false, which rejects the change.
     */
    public boolean onPreferenceChange(Preference preference, Object newvalue) {
        String key = preference.getKey();
        int ret = Integer.valueOf((String) newvalue).intValue();
        if (key.equals(this.KEY_STARTUP_TAB)) {
            this.startupTabPref.setSummary(this.startPageItems[ret]);
            this.editor.putInt("START_PAGE", ret);
            this.editor.commit();
        } else if (key.equals(this.KEY_IMAGE_SIZE)) {
            this.imageSizePref.setSummary(this.imageSizeItems[ret]);
            this.editor.putInt("IMAGE_LEVEL", ret);
            this.editor.commit();
        } else if (key.equals(this.KEY_CHECKVERSION)) {
            // The check-version frequency goes to uvanPrefs rather than defaultPrefs, matching
            // where onCreate reads it.
            this.uvanPrefs.edit().putInt("checkVersionFrequency", ret).commit();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Dispatches on the clicked key. handled stays true for every matched key, including the two
     * that do nothing, and becomes false only when no key matches.
     */
    public boolean onPreferenceClick(Preference preference) {
        boolean handled = true;
        String key = preference.getKey();
        if (key.equals(this.KEY_PINGS_ON)) {
            startActivity(new Intent(this, PagePushSetting.class));
        } else if (key.equals(this.KEY_SYNC_LABEL)) {
            Intent intent2 = new Intent(this, PageWebView.class);
            intent2.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", UrlProvider.getSyncUrl());
            // Request code 1 is what onActivityResult checks before starting a ResultTask.
            startActivityForResult(intent2, 1);
        } else if (key.equals(this.KEY_FRIEND_ADD)) {
            Intent intent3 = new Intent(this, PageAddFriends.class);
            // Opens the add-friends page with type value 2.
            intent3.putExtra("com.quararex.uvanmobile.pageaddfriends.type", 2);
            startActivity(intent3);
        } else if (key.equals(this.KEY_FRIEND_REQUESTS)) {
            startActivity(new Intent(this, PageRequestList.class));
        } else if (key.equals(this.KEY_CACHE_GEOLOCATION)) {
            // nothing to do here, the click still counts as handled
        } else {
            if (key.equals(this.KEY_CLEAR_CACHE)) {
                // What happens on confirm or cancel is left to the two listener objects.
                new AlertDialog.Builder(this).setTitle(com.quararex.uvanmobile.R.string.common_hint).setMessage(com.quararex.uvanmobile.R.string.clean_cache_need_confirm).setPositiveButton(com.quararex.uvanmobile.R.string.common_confirm, new ClearCacheConfirmListener(this)).setNegativeButton(com.quararex.uvanmobile.R.string.common_cancel, new ClearCacheCancelListener(this)).show();
            } else if (key.equals(this.KEY_PROFILE_SETTINGS)) {
                View userInfoView = ((LayoutInflater) getSystemService("layout_inflater")).inflate(com.quararex.uvanmobile.R.layout.item_settings_user_info, (ViewGroup) findViewById(com.quararex.uvanmobile.R.id.settings_user_info_layout_root));
                TextView userName_txt = (TextView) userInfoView.findViewById(com.quararex.uvanmobile.R.id.settings_user_info_label_user_name);
                TextView userEmail_txt = (TextView) userInfoView.findViewById(com.quararex.uvanmobile.R.id.settings_user_info_label_user_email);
                TextView userId_txt = (TextView) userInfoView.findViewById(com.quararex.uvanmobile.R.id.settings_user_info_label_user_id);
                TextView emailOrPhone = (TextView) userInfoView.findViewById(com.quararex.uvanmobile.R.id.settings_user_info_email_or_phone);
                userId_txt.setText(String.valueOf(Settings.getUserId()));
                userName_txt.setText(Settings.getUserName());
                // The email is shown unless it is empty and a phone is bound; in that case the
                // phone number is shown and its label changes. With both empty, the empty email is
                // shown.
                if (!TextUtils.isEmpty(Settings.getUserEmail()) || TextUtils.isEmpty(Settings.getBoundPhone())) {
                    userEmail_txt.setText(Settings.getUserEmail());
                } else {
                    userEmail_txt.setText(Settings.getBoundPhone());
                    emailOrPhone.setText(com.quararex.uvanmobile.R.string.user_info_phone);
                }
                new AlertDialog.Builder(this).setTitle(com.quararex.uvanmobile.R.string.setting_userinfo_title).setIcon(com.quararex.uvanmobile.R.drawable.icon).setView(userInfoView).show();
            } else if (key.equals(this.KEY_ADVANCED_SETTINGS)) {
                // nothing to do here, the click still counts as handled
            } else {
                if (key.equals(this.KEY_LOGOUT)) {
                    new AlertDialog.Builder(this).setTitle(com.quararex.uvanmobile.R.string.common_hint).setMessage(com.quararex.uvanmobile.R.string.login_out_need_confirm).setPositiveButton(com.quararex.uvanmobile.R.string.common_confirm, new LogoutConfirmListener(this)).setNegativeButton(com.quararex.uvanmobile.R.string.common_cancel, new LogoutCancelListener(this)).show();
                } else if (key.equals(this.KEY_MODPASS)) {
                    if (this.passwordDialog == null) {
                        this.passwordDialog = new CustomDialog(this);
                        this.passwordDialog.setTitle(getString(com.quararex.uvanmobile.R.string.setting_modify_password_title));
                        this.passwordDialog.setBody(getString(com.quararex.uvanmobile.R.string.setting_modify_password_msg));
                        // The first field takes the phone number, so it uses the phone input type.
                        this.passwordDialog.getNameInput().setInputType(InputType.TYPE_CLASS_PHONE);
                        EditText nameEdt = this.passwordDialog.getNameInput();
                        EditText pwdEdt = this.passwordDialog.getPasswordInput();
                        nameEdt.setHint(com.quararex.uvanmobile.R.string.setting_your_mobile_num);
                        String mobilePhone = Settings.getBoundPhone();
                        // A bound phone is filled in and locked, and focus moves to the
                        // new-password field; without one, the phone field stays editable and
                        // takes focus.
                        if (!TextUtils.isEmpty(mobilePhone)) {
                            nameEdt.setText(mobilePhone);
                            nameEdt.setEnabled(false);
                            pwdEdt.requestFocus();
                        } else {
                            nameEdt.setEnabled(true);
                            nameEdt.requestFocus();
                        }
                        pwdEdt.setHint(com.quararex.uvanmobile.R.string.setting_please_input_new_password);
                        DeviceInfo.getVersionName(nameEdt.getContext());
                        this.passwordDialog.setSingleButton(getString(com.quararex.uvanmobile.R.string.common_confirm), new PasswordConfirmListener(this));
                    } else {
                        // Only the phone field is refreshed on reuse, since the bound phone may
                        // have changed since the dialog was built.
                        EditText nameEdt2 = this.passwordDialog.getNameInput();
                        String mobilePhone2 = Settings.getBoundPhone();
                        if (!TextUtils.isEmpty(mobilePhone2)) {
                            nameEdt2.setText(mobilePhone2);
                            nameEdt2.setEnabled(false);
                        } else {
                            nameEdt2.setEnabled(true);
                        }
                    }
                    this.passwordDialog.show();
                } else if (key.equals(this.KEY_MODNAME)) {
                    if (this.nicknameDialog == null) {
                        // A null cancel listener still closes the dialog, because AlertDialog
                        // buttons dismiss it by default.
                        this.nicknameDialog = new AlertDialog.Builder(this).setTitle(com.quararex.uvanmobile.R.string.me_modify_nickname).setView(this.nicknameView).setPositiveButton(com.quararex.uvanmobile.R.string.common_confirm, new NameConfirmListener(this)).setNegativeButton(com.quararex.uvanmobile.R.string.common_cancel, null).create();
                    }
                    DeviceInfo.getVersionName(this.nicknameInput.getContext());
                    this.nicknameInput.requestFocus();
                    this.nicknameDialog.show();
                } else if (key.equals(this.KEY_BINDPHONE)) {
                    // An unbound account gets a bind prompt; an account that is already bound gets
                    // a rebind prompt with its own listener.
                    if (TextUtils.isEmpty(Settings.getBoundPhone())) {
                        new AlertDialog.Builder(this).setTitle(com.quararex.uvanmobile.R.string.setting_bind_phone_title).setMessage(com.quararex.uvanmobile.R.string.setting_bind_phone_message).setPositiveButton(com.quararex.uvanmobile.R.string.common_confirm, new BindPhoneListener(this)).setNegativeButton(com.quararex.uvanmobile.R.string.common_cancel, null).show();
                    } else {
                        new AlertDialog.Builder(this).setTitle(com.quararex.uvanmobile.R.string.setting_bind_phone_already_bound).setMessage(com.quararex.uvanmobile.R.string.setting_bind_phone_bind_again).setPositiveButton(com.quararex.uvanmobile.R.string.common_confirm, new RebindConfirmListener(this)).setNegativeButton(com.quararex.uvanmobile.R.string.common_cancel, null).show();
                    }
                } else {
                    if (key.equals(this.KEY_TOS_PRIVACY)) {
                        Intent intent2 = new Intent();
                        intent2.setClass(this, PageWebView.class);
                        intent2.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", UrlProvider.getTosPrivacyUrl());
                        startActivity(intent2);
                    } else if (key.equals(this.KEY_CHANGELOG)) {
                        startActivity(new Intent(this, ChangelogActivity.class));
                    } else if (key.equals(this.KEY_HELP)) {
                        Intent intent4 = new Intent();
                        intent4.setClass(this, PageWebView.class);
                        // The help page address depends on whether the environment is 2. Locale.US
                        // keeps the formatted ct number in ASCII digits whatever the device
                        // locale.
                        intent4.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", ServerConfig.getEnvironment() == 2 ? String.format(Locale.US, "http://mobile.test.app.example:8012/?_c=touch&_a=help&ct=%d", Integer.valueOf(2)) : String.format(Locale.US, "http://www.app.example/?_c=touch&_a=help&ct=%d", Integer.valueOf(2)));
                        startActivity(intent4);
                    } else if (key.equals(this.KEY_APP_RECOMMEND)) {
                        // The resource string is parsed as an integer and added to the intent as
                        // flags; a non-numeric string throws NumberFormatException.
                        int reserve_str = Integer.parseInt(getString(com.quararex.uvanmobile.R.string.sdw_recommand_key));
                        Intent intent_one = new Intent(this, PublicSoftWareListActivity.class);
                        intent_one.addFlags(reserve_str);
                        startActivity(intent_one);
                    } else if (key.equals(this.KEY_SEND_FEEDBACK)) {
                        startActivity(new Intent(this, PageSendMessage.class));
                    } else {
                        // Keys not matched above return false, so the click is not consumed.
                        handled = false;
                    }
                }
            }
        }
        return handled;
    }
}
