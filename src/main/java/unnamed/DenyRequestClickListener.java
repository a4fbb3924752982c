/*
 * Posts what code 4 with the request sender's user id, as an Integer, to the adapter's handler
 * when the deny button is clicked.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.User;

class DenyRequestClickListener implements View.OnClickListener {

	final FriendRequestAdapter2 adapter;
	final User user;
	
	DenyRequestClickListener(FriendRequestAdapter2 adapter, User user) {
		this.adapter = adapter;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		adapter.handler.sendMessage(adapter.handler.obtainMessage(
				4, Integer.valueOf(user.getUserId())));
	}
	
}
