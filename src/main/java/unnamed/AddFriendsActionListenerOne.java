package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddFriends;

/**
 * Switches the page to panelTwo and tabTwo, passing index 2.
 */
public class AddFriendsActionListenerOne implements View.OnClickListener {
	final PageAddFriends page;

	public AddFriendsActionListenerOne(PageAddFriends page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		PageAddFriends.switchTab(this.page, PageAddFriends.getTabHolder(this.page).panelTwo, PageAddFriends.getTabHolder(this.page).tabTwo, 2);
	}
}
