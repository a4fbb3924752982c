package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;
import com.quararex.qieke.basetype.User;

public class PageMeUserCountClickListener implements View.OnClickListener {
    final PageMe page;
    final User user;
    public PageMeUserCountClickListener(PageMe page, User user) {
	this.page = page;
	this.user = user;
    }
    @Override
    public void onClick(View v) {
	// Opens the last check-in feed only when its id is positive.
	if (user.getLastCheckInFeedId() > 0) {
	    PageMe.openUserList(page, user.getUserId(), user.getLastCheckInFeedId());
	}
    }
}
