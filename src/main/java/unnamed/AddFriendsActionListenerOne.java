package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddFriends;

/**
 * Opens channel 2 (Tencent) with its bind state and friend count.
 */
public class AddFriendsActionListenerOne implements View.OnClickListener {
	final PageAddFriends page;

	public AddFriendsActionListenerOne(PageAddFriends page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		PageAddFriends.handleChannelClick(this.page, PageAddFriends.getFriendCount(this.page).qqVerifyKey, PageAddFriends.getFriendCount(this.page).qqCount, 2);
	}
}
