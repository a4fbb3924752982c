/*
 * When the action fires, starts the main activity through ScreenUtil, using the friends-list
 * activity as the context.
 */
package unnamed;

import android.content.Context;

import com.quararex.qieke.PageFriendsList;

public class FriendsListLoginCallback implements ActionCallback {

	final PageFriendsList friendsList;

	public FriendsListLoginCallback(PageFriendsList friendsList) {
		this.friendsList = friendsList;
	}

	public void onAction() {
		Context context = this.friendsList;
		ScreenUtil.startMainActivity(context);
	}
}
