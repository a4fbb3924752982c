package unnamed;

import android.view.View;

import com.quararex.qieke.PageMe;
import com.quararex.qieke.basetype.User;

public class PageMeUserCountClickListenerAlt implements View.OnClickListener {
	final PageMe page;
	final User user;

	public PageMeUserCountClickListenerAlt(PageMe page, User user) {
		this.page = page;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		// Opens the last check-in feed only when its id is positive.
		if (this.user.getLastCheckInFeedId() > 0)
			PageMe.openUserList(page, user.getUserId(), user.getLastCheckInFeedId());
	}
}
