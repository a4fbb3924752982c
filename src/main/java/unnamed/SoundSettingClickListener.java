/*
 * Handles taps on the sound settings rows. The vibrate and mute rows flip their check box, which
 * also fires any checked-change listener on that box. The ringtone row opens the system ringtone
 * picker, and ids matching no case are ignored.
 */
package unnamed;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import com.quararex.qieke.PageSoundSetting;
import com.quararex.uvanmobile.R;

public class SoundSettingClickListener implements View.OnClickListener {
	final PageSoundSetting setting;

	public SoundSettingClickListener(PageSoundSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sound_setting_vibrate:
				PageSoundSetting.getVibrateCheckBox(setting).setChecked(!PageSoundSetting.getVibrateCheckBox(setting).isChecked());
				break;
			case R.id.sound_setting_mute:
				PageSoundSetting.getMuteCheckBox(setting).setChecked(!PageSoundSetting.getMuteCheckBox(setting).isChecked());
				break;
			case R.id.sound_setting_ringtone: {
				// 显示系统的铃声选择页面
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, setting.getString(R.string.push_ringtone_dialog_title));
				// The ringtone cached under push_ringtone is passed as the existing URI so the
				// picker can mark it; with nothing cached, null is passed.
				String uriString = ImageRequestManager.getInstance().getStringCache("push_ringtone");
				Uri uri = uriString != null ? Uri.parse(uriString) : null;
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
				// Request code 0; the picked ringtone is returned through the page's activity
				// result.
				setting.startActivityForResult(intent, 0);
				break;
			}
		}
	}
}
