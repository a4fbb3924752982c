package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;

public class PageMeAddFriendsClickListener implements View.OnClickListener {
    final PageMe page;
    public PageMeAddFriendsClickListener(PageMe page) {
	this.page = page;
    }
    @Override
    public void onClick(View v) {
    	PageMe.openAddFriends(page);
    }
}
