/*
 * Shows the push-notification sound options and keeps the vibrate and mute choices in the
 * ImageRequestManager cache as 0 or 1 ints. onCreate reads those ints to set the checkboxes, then
 * attaches listeners that receive this activity. saveSoundSetting writes a checkbox's state back,
 * keyed by its view id, and onActivityResult stores a picked ringtone. The static getters expose
 * the private checkboxes to any class holding the activity.
 */
package com.quararex.qieke;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quararex.qieke.activity.QKActivity;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import unnamed.ImageRequestManager;
import unnamed.SoundSettingCheckListener;
import unnamed.SoundSettingClickListener;

/**
 * Push notification sound settings: vibrate, mute and ringtone, all kept in the ImageRequestManager cache.
 */
public class PageSoundSetting extends QKActivity {

	private View.OnClickListener rowClickListener;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;

	private CustomTitleBarWidget titleBar;

	private View ringtoneRow;
	private View muteRow;
	private View vibrateRow;

	private CheckBox vibrateCheckBox;
	private CheckBox muteCheckBox;

	public static CheckBox getMuteCheckBox(PageSoundSetting activity) {
		return activity.muteCheckBox;
	}

	public static CheckBox getVibrateCheckBox(PageSoundSetting activity) {
		return activity.vibrateCheckBox;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView. Removing the default title
		// leaves CustomTitleBarWidget as the only title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_sound_setting);

		titleBar = (CustomTitleBarWidget) findViewById(R.id.page_sound_setting_title_bar);
		vibrateCheckBox = (CheckBox) findViewById(R.id.sound_setting_vibrate_checkbox);
		muteCheckBox = (CheckBox) findViewById(R.id.sound_setting_mute_checkbox);

		ringtoneRow = findViewById(R.id.sound_setting_ringtone);
		muteRow = findViewById(R.id.sound_setting_mute);
		vibrateRow = findViewById(R.id.sound_setting_vibrate);

		titleBar.attach(this);
		titleBar.setTitle(getString(R.string.setting_push_sound));

		// Only a stored value of 1 counts as on. A missing key defaults to 0, so a first run shows
		// vibrate unchecked.
		boolean isVib = ImageRequestManager.getInstance().getIntCache("push_vibrate", 0) == 1 ? true
				: false;
		if (isVib) {
			vibrateCheckBox.setChecked(true);
		} else {
			vibrateCheckBox.setChecked(false);
		}

		boolean isMute = ImageRequestManager.getInstance().getIntCache("push_mute", 0) == 1 ? true
				: false;
		if (isMute) {
			muteCheckBox.setChecked(true);
		} else {
			muteCheckBox.setChecked(false);
		}
		this.rowClickListener = new SoundSettingClickListener(this);
		this.checkedChangeListener =new SoundSettingCheckListener(this);
		// The listeners are attached after the initial setChecked calls, so loading the state does
		// not fire them and write the same values back.
		vibrateCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
		muteCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
		vibrateRow.setOnClickListener(this.rowClickListener);
		muteRow.setOnClickListener(this.rowClickListener);
		ringtoneRow.setOnClickListener(this.rowClickListener);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code with RESULT_OK is handled as a ringtone-picker result.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = (Uri) data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			// The picker returns a null URI when its silent entry is chosen. In that case a flag
			// is saved under push_ringtone instead of a URI string.
			if (uri != null && !TextUtils.isEmpty(uri.toString())) {
				ImageRequestManager.getInstance().putStringCache("push_ringtone",
						uri.toString());
			} else {
				ImageRequestManager.getInstance().saveCacheFlag("push_ringtone", true);
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * id is a checkbox's view id, and any other id is ignored. For example, checking mute stores 1
	 * under push_mute, which onCreate later reads back as checked.
	 */
	public void saveSoundSetting(int id, boolean isChecked) {

		if (id == R.id.sound_setting_vibrate_checkbox) {
			ImageRequestManager.getInstance().putIntCache("push_vibrate",
					isChecked ? 1 : 0);
		} else if (id == R.id.sound_setting_mute_checkbox) {
			ImageRequestManager.getInstance().putIntCache("push_mute", isChecked ? 1 : 0);
		}
	}
}
