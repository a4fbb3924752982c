/*
 * Click listener that reads the page's getFriendCount result and passes its renren verify key and
 * renren count to handleChannelClick as channel 3.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddFriends;

/**
 * Opens channel 3 (Renren) with its bind state and friend count.
 */
public class AddFriendsActionListenerTwo implements View.OnClickListener {
	final PageAddFriends page;

	public AddFriendsActionListenerTwo(PageAddFriends page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		PageAddFriends.handleChannelClick(this.page, PageAddFriends.getFriendCount(this.page).renrenVerifyKey, PageAddFriends.getFriendCount(this.page).renrenCount, 3);
	}
}
