/*
 * Click listener holding a page and a Friends entry that calls PageOtherUser.openFriendsList with
 * that pair on every click of its view.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.Friends;

public class FriendDetailListener
    implements android.view.View.OnClickListener
{
    final PageOtherUser page;
	final Friends friend;

    public FriendDetailListener(PageOtherUser page, Friends friend)
	{
        this.page = page;
		this.friend = friend;
	}

	public void onClick(View v)
	{
        PageOtherUser.openFriendsList(page, friend);
	}
}
