/*
 * Unbinds the phone through the settings page when the confirm button is clicked, ignoring which
 * button index was passed.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageSettings;

public class SettingsDialogConfirmListener implements DialogInterface.OnClickListener {
	public SettingsDialogConfirmListener(PageSettings page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PageSettings.unBindPhone(page);
	}

	final PageSettings page;
}
