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

public class PageMeFriendTabClickListenerAlt implements View.OnClickListener {
    final PageMe page;
    final User user;
    final int tabType;
    public PageMeFriendTabClickListenerAlt(PageMe paramPageMe, User paramUser, int paramInt) {
	this.page = paramPageMe;
	this.user = paramUser;
	this.tabType = paramInt;
    }

    @Override
    public void onClick(View v) {
	Intent localIntent = new Intent(this.page, PageFriendsWithReqAndExh.class);
	// Count 5 with tab 0 gives 1, and count 0 with tab 4 gives 2. Any other pair gives 3,
	// including a negative request count or a negative tab type with no requests.
	if ((this.user.getRequestCount() > 0) && (this.tabType == 0)) {
	    localIntent.putExtra("com.quararex.qieke.PageFriendsWithReqAndExh.tab_typ", 1);
	} else if ((this.user.getRequestCount() == 0) && (this.tabType > 0)) {
	    localIntent.putExtra("com.quararex.qieke.PageFriendsWithReqAndExh.tab_typ", 2);
	} else
	    localIntent.putExtra("com.quararex.qieke.PageFriendsWithReqAndExh.tab_typ", 3);
	this.page.startActivity(localIntent);
    }

}
