/*
 * Logs the user out through the settings page when the dialog button is clicked; neither the
 * dialog nor the button index is used.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageSettings;

public class ClearSettingsDialogListener implements DialogInterface.OnClickListener {
	public ClearSettingsDialogListener(PageSettings page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PageSettings.logout(page);
	}

	final PageSettings page;
}
