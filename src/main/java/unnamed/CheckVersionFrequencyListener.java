/*
 * Saves the chosen dialog item index as the version-check frequency, after closing the dialog, and
 * records a click event.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageSettings;

public class CheckVersionFrequencyListener implements DialogInterface.OnClickListener {
	public CheckVersionFrequencyListener(PageSettings page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The raw item index is stored, so each saved value's meaning follows the order of the
		// dialog's items.
		PageSettings.getSettingsPreferences(page).edit().putInt("checkVersionFrequency", which).commit();
		PageSettings.trackEvent(page, "Button", "Click", "Setting_chkVersion", 0);
	}

	final PageSettings page;
}
