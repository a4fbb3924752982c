/*
 * Saves the chosen dialog item index as the image level preference, commits it, and has the page
 * refresh its image level.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageSettings;

public class ImageLevelDialogListener implements DialogInterface.OnClickListener {
	public ImageLevelDialogListener(PageSettings page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PageSettings.getPrefsEditor(page).putInt("IMAGE_LEVEL", which);
		PageSettings.getPrefsEditor(page).commit();
		PageSettings.refreshImageLevel(page);
	}

	final PageSettings page;
}
