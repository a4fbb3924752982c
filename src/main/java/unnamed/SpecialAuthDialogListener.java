/*
 * Dialog button handler that starts the auth request for the captured special through the object
 * from getSpecialState, always passing 0 as the key, unlike the key dialog listener, which parses
 * one.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageSpeDetailNew;
import com.quararex.qieke.basetype.Special;

public class SpecialAuthDialogListener implements DialogInterface.OnClickListener {
	final PageSpeDetailNew page;
	final Special special;

	public SpecialAuthDialogListener(PageSpeDetailNew psdn, Special special) {
		this.page = psdn;
		this.special = special;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PageSpeDetailNew.getSpecialState(page).startAuth(page, special, 0);
	}
}
