/*
 * Handles a dialog click by doing nothing; the page passed in is stored but never read.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageSettings;

public class DialogIgnoreListenerThree implements DialogInterface.OnClickListener {
	public DialogIgnoreListenerThree(PageSettings page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	final PageSettings page;
}
