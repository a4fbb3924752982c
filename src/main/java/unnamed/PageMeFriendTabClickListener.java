/*
 * On click, opens PageFriendsWithReqAndExh and picks its tab-type extra from the user's pending
 * request count and the tab type fixed at construction.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFriendsWithReqAndExh;
import com.quararex.qieke.PageMe;
import com.quararex.qieke.basetype.User;

public class PageMeFriendTabClickListener implements View.OnClickListener {
    final PageMe page;
    final User user;
    final int tabType;
    public PageMeFriendTabClickListener(PageMe page, User user, int tabType) {
	this.page = page;
	this.user = user;
	this.tabType = tabType;
    }
    @Override
    public void onClick(View v) {
	Intent preFrds = new Intent(page, PageFriendsWithReqAndExh.class);
	// Requests with tab 0 give 1, no requests with a positive tab give 2, and everything else
	// gives 3. For example, count 2 with tab 1 gives 3, and count 0 with tab 0 also gives 3.
	if (user.getRequestCount() > 0 && tabType == 0) {
	    preFrds.putExtra("com.quararex.qieke.PageFriendsWithReqAndExh.tab_typ", 1);
	} else if (user.getRequestCount() == 0 && tabType > 0) {
	    preFrds.putExtra("com.quararex.qieke.PageFriendsWithReqAndExh.tab_typ", 2);
	} else {
	    preFrds.putExtra("com.quararex.qieke.PageFriendsWithReqAndExh.tab_typ", 3);
	}
	page.startActivity(preFrds);
    }
}
