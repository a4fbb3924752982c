/*
 * Closes the dialog when any of its buttons is clicked; the stored page reference is never read
 * here.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageSettings;

public class DialogDismissListener implements DialogInterface.OnClickListener {
	public DialogDismissListener(PageSettings page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final PageSettings page;
}
