/*
 * Click listener that passes the kaixin001 verify key and kaixin001 count from the page's
 * getFriendCount result to handleChannelClick as channel 4. The values are read again on each
 * click.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddFriends;

/**
 * Opens channel 4 (Kaixin) with its bind state and friend count.
 */
public class AddFriendsActionListenerThree implements View.OnClickListener {
	final PageAddFriends page;

	public AddFriendsActionListenerThree(PageAddFriends page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		PageAddFriends.handleChannelClick(this.page, PageAddFriends.getFriendCount(this.page).kaixin001VerifyKey, PageAddFriends.getFriendCount(this.page).kaixin001Count, 4);
	}
}
