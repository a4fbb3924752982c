/*
 * Persists a check box toggle on the sound settings page by passing the view's id and new state to
 * saveSoundSetting, so several boxes can share one listener.
 */
package unnamed;

import android.widget.CompoundButton;

import com.quararex.qieke.PageSoundSetting;

public class SoundSettingCheckListener implements CompoundButton.OnCheckedChangeListener {
	final PageSoundSetting setting;

	public SoundSettingCheckListener(PageSoundSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setting.saveSoundSetting(buttonView.getId(), isChecked);
	}
}
