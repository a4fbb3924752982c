package unnamed;

import android.view.View;

import com.quararex.qieke.PageFriendsList;

/**
 * Refresh click. The reload is done by the handler that receives message 2.
 */
public class FriendsListRefreshClickListener implements View.OnClickListener {
	final PageFriendsList friendsList;

	public FriendsListRefreshClickListener(final PageFriendsList friendsList) {
		this.friendsList = friendsList;
	}

	@Override
	public void onClick(View v) {
		// 2: reload the list from the first page
		PageFriendsList.getHandler(friendsList).sendEmptyMessage(2);
	}
}
