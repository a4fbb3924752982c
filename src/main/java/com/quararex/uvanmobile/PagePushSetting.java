/*
 * Settings screen for push notifications. It loads preferences_pings, fills three category
 * checkboxes from Settings.isPushEnabled(1..3) and two vibrate checkboxes from ConfigManager
 * integers. Category changes are only held in fields and read out by the static getters, while
 * vibrate changes go straight to ConfigManager. Pressing Back starts PushSettingSaveTask with this
 * activity and then finishes. The ringtone is picked in the system ringtone picker, which
 * onPreferenceClick launches, and onActivityResult stores the chosen URI in both the default
 * SharedPreferences and ConfigManager.
 */
package com.quararex.uvanmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.quararex.uvanmobile.preferences.ClickPreference;

import unnamed.ConfigManager;
import unnamed.PushSettingSaveTask;
import unnamed.Settings;

public class PagePushSetting extends PreferenceActivity  implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    
    /**
     * The application's default preferences. They hold push_ringtone, which onPreferenceClick
     * reads back to preselect the current tone.
     */
    private SharedPreferences prefs;
    /**
     * A single editor, created once in onCreate and reused for every ringtone write;
     * getPrefsEditor also hands it out.
     */
    private SharedPreferences.Editor prefsEditor;
    
    private CheckBoxPreference friendCheckinsPref;
    private CheckBoxPreference checkinCommentsPref;
    private CheckBoxPreference checkinStampsPref;
    private CheckBoxPreference vibrateCheckinPref;
    private CheckBoxPreference vibrateOtherPref;
    private ClickPreference ringtonePref;
    
    /**
     * Working copies of the three category switches, filled in onCreate and updated in
     * onPreferenceChange. The vibrate switches need no fields because their changes are written to
     * ConfigManager immediately.
     */
    private boolean friendCheckins;
    private boolean checkinComments;
    private boolean checkinStamps;
    
    /**
     * Starts at 0 and is only set or read through the static accessors at the end of the class.
     */
    private int pendingCode = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 判断铃声是否更改
        if (resultCode == Activity.RESULT_OK) {
            // requestCode is not checked, so any RESULT_OK result is read as a ringtone pick.
            Uri ringtone = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null picked URI, which the picker returns for silent, leaves the stored ringtone
            // as it was.
            if (ringtone != null) {
                String p = ringtone.toString();
                // commit writes synchronously. The same string is then mirrored into ConfigManager
                // so both stores hold the same value.
                prefsEditor.putString("push_ringtone", p).commit();
                ConfigManager.getInstance().putString("push_ringtone", p);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs before
        // super.onCreate and addPreferencesFromResource.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        prefs = ((UVANApplication)UVANApplication.getAppContext()).getDefaultPreferences();
        prefsEditor = prefs.edit();
        addPreferencesFromResource(R.xml.preferences_pings);
        
        // 初始状态标记
        friendCheckinsPref = (CheckBoxPreference)findPreference("push_friend_checkins");
        // Each checkbox and its field are filled by the same Settings id (1 friend check-ins, 2
        // check-in comments, 3 stamps), so they start in agreement.
        friendCheckinsPref.setChecked(Settings.isPushEnabled(1));
        friendCheckins = Settings.isPushEnabled(1);
        
        checkinCommentsPref = (CheckBoxPreference)findPreference("push_checkin_comments");
        checkinCommentsPref.setChecked(Settings.isPushEnabled(2));
        checkinComments = Settings.isPushEnabled(2);
        
        checkinStampsPref = (CheckBoxPreference)findPreference("push_checkin_stamps");
        checkinStampsPref.setChecked(Settings.isPushEnabled(3));
        checkinStamps = Settings.isPushEnabled(3);
        
        vibrateCheckinPref = (CheckBoxPreference)findPreference("push_vibrate_checkin");
    	// When ConfigManager has no value, vibrate for check-ins defaults to 0 (off) and vibrate
    	// for others to 1 (on). Only the value 1 counts as checked.
    	vibrateCheckinPref.setChecked((ConfigManager.getInstance().getInt("push_vibrate_checkin", 0)==1 ? true : false));
    	
        vibrateOtherPref = (CheckBoxPreference)findPreference("push_vibrate_other");
        vibrateOtherPref.setChecked((ConfigManager.getInstance().getInt("push_vibrate_other", 1)==1 ? true : false));
        
        ringtonePref = (ClickPreference)findPreference("push_ringtone");
        
        // 设置Listener
        friendCheckinsPref.setOnPreferenceChangeListener(PagePushSetting.this);
        checkinCommentsPref.setOnPreferenceChangeListener(PagePushSetting.this);
        checkinStampsPref.setOnPreferenceChangeListener(PagePushSetting.this);
        vibrateCheckinPref.setOnPreferenceChangeListener(PagePushSetting.this);
        vibrateOtherPref.setOnPreferenceChangeListener(PagePushSetting.this);
        ringtonePref.setOnPreferenceChangeListener(PagePushSetting.this);
        // The ringtone entry needs a click listener because its value is chosen in a separate
        // activity.
        ringtonePref.setOnPreferenceClickListener(PagePushSetting.this);

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is what saves. The save task starts with this activity and the page finishes
        // without waiting for it. Returning true consumes the key, so the default Back handling
        // does not run as well.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            new PushSettingSaveTask(this, this).execute();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
    	// 设置CheckBox状态
        final String key = preference.getKey();
        // Every key handled below is a checkbox, so the new value is cast to Boolean.
        boolean value = (Boolean)newValue;
        
        // Category keys only update the fields, to be saved later on Back. Vibrate keys are
        // written to ConfigManager at once as 1 or 0.
        if (key.equals("push_friend_checkins")) {
            friendCheckins = value;
        } else if (key.equals("push_checkin_comments")) {
            checkinComments = value;
        } else if (key.equals("push_checkin_stamps")) {
            checkinStamps = value;
        } else if (key.equals("push_vibrate_checkin")){
        	ConfigManager.getInstance().putInt("push_vibrate_checkin", value?1:0);
        } else if (key.equals("push_vibrate_other")) {
        	ConfigManager.getInstance().putInt("push_vibrate_other", value?1:0);
        } else {
            // Returning false for any other key rejects the change, so that preference keeps its
            // old value.
            return false;
        }
        
        // 判断全部未选时，禁用震动选项及铃声
        if (!friendCheckins && !checkinComments && !checkinStamps) {
            vibrateCheckinPref.setEnabled(false);
            vibrateOtherPref.setEnabled(false);
            ringtonePref.setEnabled(false);
        } else {
            vibrateCheckinPref.setEnabled(true);
            vibrateOtherPref.setEnabled(true);
            ringtonePref.setEnabled(true);
        }
        return true;
    }

    /* 设置铃声 */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        final String key = preference.getKey();
        if (key.equals("push_ringtone")) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.push_ringtone_dialog_title));
            // If a tone was saved before, the picker opens with it selected; otherwise it opens
            // with no selection.
            String currentRingtone = prefs.getString("push_ringtone", null);
            if (currentRingtone != null) {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(currentRingtone));
            }
            // Request code 0. The result comes back to onActivityResult, which stores the chosen
            // URI.
            startActivityForResult(intent, 0);
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Static accessors that let other classes reach this page's private state. The setter returns
	 * the value it stored.
	 */
	public static int setPendingCode(PagePushSetting a,int value) {
		a.pendingCode = value;
		return a.pendingCode;
	}

	public static boolean getFriendCheckins(PagePushSetting a) {
		return a.friendCheckins;
	}

	public static boolean getCheckinComments(PagePushSetting a) {
		return a.checkinComments;
	}

	public static boolean getCheckinStamps(PagePushSetting a) {
		return a.checkinStamps;
	}

	public static SharedPreferences.Editor getPrefsEditor(PagePushSetting a) {
		return a.prefsEditor;
	}

	public static int getPendingCode(PagePushSetting a) {
		return a.pendingCode;
	}
}
