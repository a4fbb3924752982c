package unnamed;

import android.view.View;

import com.quararex.qieke.PageAddFriends;

/**
 * Switches the page to panelFive and tabFive, passing index 5.
 */
public class AddFriendsActionListenerFour implements View.OnClickListener {
	final PageAddFriends page;

	public AddFriendsActionListenerFour(PageAddFriends page) {

		this.page = page;
	}
	
	@Override
	public void onClick(View v) {
		PageAddFriends.switchTab(this.page, PageAddFriends.getTabHolder(this.page).panelFive, PageAddFriends.getTabHolder(this.page).tabFive, 5);
	}
}
