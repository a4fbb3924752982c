/*
 * Ignores the dialog click entirely, leaving any handling to the dialog itself; the page reference
 * goes unread.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageSettings;

public class DialogIgnoreListener implements DialogInterface.OnClickListener {
	public DialogIgnoreListener(PageSettings page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}

	final PageSettings page;
}
