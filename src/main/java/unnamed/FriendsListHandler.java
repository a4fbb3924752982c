package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageFriendsList;

/**
 * Message 10 removes a friend. Messages 1 and 2 reload from page 0. Message 200 loads using the
 * current page number.
 */
public class FriendsListHandler implements Handler.Callback {
	final PageFriendsList friendsList;

	public FriendsListHandler(final PageFriendsList friendsList) {
		this.friendsList = friendsList;
	}

	@Override
	public boolean handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
		case 2:
			refreshList(true);
			break;
		case 10:
			// msg.obj holds the id of the friend to remove
			friendsList.trackEvent("Button", "Click", "Friends_remove", 0);
			Object obj = msg.obj;
			// Message 10 without obj removes nothing. obj must be a decimal id, or parseInt
			// throws.
			if (obj != null) {
				final int userId = Integer.parseInt(String.valueOf(obj));
				PageFriendsList.getTaskManager(friendsList).removeFriend(friendsList, userId);
			}
			break;
		case 200:
			refreshList(false);
			break;
		default:
			break;
		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	private void refreshList(boolean isFriendsRefreshFlag) {
		if (isFriendsRefreshFlag) {
			PageFriendsList.setPageNumber(friendsList, 0);
		}
		PageFriendsList.getTaskManager(friendsList).loadFriendsList(friendsList);
	}
}
