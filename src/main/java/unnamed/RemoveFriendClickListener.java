/*
 * Asks for confirmation before removing a friend: a click shows an AlertDialog whose confirm
 * button is handled by ConfirmRemoveListener and whose cancel button is handled by
 * CancelRemoveListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.qieke.basetype.User;
import com.quararex.uvanmobile.R;

class RemoveFriendClickListener implements View.OnClickListener {
	
	final FriendsAdapter2 adapter;
	final User user;
	
	RemoveFriendClickListener(FriendsAdapter2 adapter, User user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		
		// Both button listeners get this instance, so ConfirmRemoveListener can reach its adapter
		// and user.
		AlertDialog dialog = new AlertDialog.Builder(adapter.activity)
			.setTitle(R.string.common_hint)
			.setMessage(R.string.me_friends_remove_hint)
			.setPositiveButton(R.string.common_confirm, new ConfirmRemoveListener(this))
			.setNegativeButton(R.string.common_cancel, new CancelRemoveListener(this)).create();
		dialog.show();
	}
	
}
