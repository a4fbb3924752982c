/*
 * Click listener that opens the feed detail for a user's last check-in, passing that user's id and
 * feed id to the page.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.User;

public class GroupClickListener
    implements android.view.View.OnClickListener
{
    final PageOtherUser page;
	final User user;

	public GroupClickListener(PageOtherUser thepage, User theuser)
	{
        page = thepage;
		user = theuser;
	}

	public void onClick(View view)
	{
		// A feed id of zero or less is skipped, so such a click does nothing.
		if (user.getLastCheckInFeedId() > 0)
		{
			PageOtherUser.openFeedsDetail(page, user.getUserId(), user.getLastCheckInFeedId());
		}
	}
}
