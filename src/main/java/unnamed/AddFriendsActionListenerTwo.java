package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddFriends;

/**
 * Switches the page to panelThree and tabThree, passing index 3.
 */
public class AddFriendsActionListenerTwo implements View.OnClickListener {
	final PageAddFriends page;

	public AddFriendsActionListenerTwo(PageAddFriends page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		PageAddFriends.switchTab(this.page, PageAddFriends.getTabHolder(this.page).panelThree, PageAddFriends.getTabHolder(this.page).tabThree, 3);
	}
}
