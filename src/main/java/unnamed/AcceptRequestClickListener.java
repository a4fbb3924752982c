/*
 * Posts a message with what code 3 and the request sender's user id, as an Integer, to the
 * adapter's handler when clicked; that handler decides what happens.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.User;

class AcceptRequestClickListener implements View.OnClickListener {
	
	final FriendRequestAdapter2 adapter;
	final User user;
	
	AcceptRequestClickListener(FriendRequestAdapter2 adapter, User user) {
		this.adapter = adapter;
		this.user = user;
	}
	
	@Override
	public void onClick(View v) {
		adapter.handler.sendMessage(adapter.handler.obtainMessage(
				3, Integer.valueOf(user.getUserId())));
	}
	
}
