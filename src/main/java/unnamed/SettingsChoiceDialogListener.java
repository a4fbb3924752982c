/*
 * Maps the chosen item to a phone-binding action: index 0 asks to confirm unbinding, index 1
 * starts binding, any other index does nothing; the dialog is then dismissed.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageSettings;

public class SettingsChoiceDialogListener implements DialogInterface.OnClickListener {
	public SettingsChoiceDialogListener(PageSettings page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
        case 0:
        	PageSettings.showUnbindConfirm(page);
        	break;
        case 1:
        	PageSettings.bindPhone(page);
        	break;
        default:
        	break;
        }
		dialog.dismiss();
	}

	final PageSettings page;
}
