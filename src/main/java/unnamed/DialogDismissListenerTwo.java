/*
 * Dismisses the dialog on every button click and does nothing else; the page field is kept but
 * never read.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageSettings;

public class DialogDismissListenerTwo implements DialogInterface.OnClickListener {
	public DialogDismissListenerTwo(PageSettings page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final PageSettings page;
}
