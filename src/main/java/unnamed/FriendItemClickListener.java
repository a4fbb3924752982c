/*
 * Opens PageOtherUser for the friend in a tapped row, passing id, nickname and icon35 as extras.
 * Unlike AvatarClickListener, it adds USERICON35 even when empty and never opens PageMe.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.User;

class FriendItemClickListener implements View.OnClickListener {

	final FriendsAdapter2 adapter;
	final User user;
	
	FriendItemClickListener(FriendsAdapter2 adapter, User user) {
		this.adapter = adapter;
		this.user = user;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, PageOtherUser.class);
		intent.putExtra("USERID", user.getUserId());
		intent.putExtra("USERNAME", user.getNickname());
		intent.putExtra("USERICON35", user.getIcon35());
		adapter.activity.startActivity(intent);
	}
	
}
