package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddFriends;

/**
 * Switches the page to panelFour and tabFour, passing index 4.
 */
public class AddFriendsActionListenerThree implements View.OnClickListener {
	final PageAddFriends page;

	public AddFriendsActionListenerThree(PageAddFriends page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		PageAddFriends.switchTab(this.page, PageAddFriends.getTabHolder(this.page).panelFour, PageAddFriends.getTabHolder(this.page).tabFour, 4);
	}
}
