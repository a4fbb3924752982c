/*
 * Click listener that reads the page's getFriendCount result and passes its douban verify key and
 * douban count to handleChannelClick as channel 5.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddFriends;

/**
 * Opens channel 5 (Douban) with its bind state and friend count.
 */
public class AddFriendsActionListenerFour implements View.OnClickListener {
	final PageAddFriends page;

	public AddFriendsActionListenerFour(PageAddFriends page) {

		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		PageAddFriends.handleChannelClick(this.page, PageAddFriends.getFriendCount(this.page).doubanVerifyKey, PageAddFriends.getFriendCount(this.page).doubanCount, 5);
	}
}
