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
	// A count of zero or less opens nothing, so an empty list never shows.
	if (user.getCount() > 0) {
	    PageMe.openUserList(page, user.getId(), user.getCount());
	}
    }
}
