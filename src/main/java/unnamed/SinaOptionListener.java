package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddFriends;

/**
 * Opens channel 1 (Sina) with its bind state and friend count.
 */
public class SinaOptionListener implements View.OnClickListener {
	final PageAddFriends page;

	public SinaOptionListener(PageAddFriends page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		PageAddFriends.handleChannelClick(this.page, PageAddFriends.getFriendCount(this.page).sinaVerifyKey, PageAddFriends.getFriendCount(this.page).sinaCount, 1);
	}
}
