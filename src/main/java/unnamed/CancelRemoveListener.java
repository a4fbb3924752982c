/*
 * Handles the remove dialog's negative button by doing nothing; the AlertDialog closes itself on
 * the click.
 */
package unnamed;

import android.content.DialogInterface;

class CancelRemoveListener implements DialogInterface.OnClickListener {

	final RemoveFriendClickListener onwer;
	
	CancelRemoveListener(RemoveFriendClickListener onwer) {
		this.onwer = onwer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) { }
	
}
