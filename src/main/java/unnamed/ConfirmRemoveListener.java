/*
 * On the remove dialog's positive button, posts what code 10 with the owning listener's user id,
 * as an Integer, to the friends adapter's handler.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmRemoveListener implements DialogInterface.OnClickListener {

	final RemoveFriendClickListener owner;
	
	ConfirmRemoveListener(RemoveFriendClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.adapter.handler.sendMessage(owner.adapter.handler.obtainMessage(10, Integer.valueOf(owner.user.getUserId())));
	}
	
}
