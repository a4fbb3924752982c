/*
 * Click listener carrying a page and a Friends entry; each click calls
 * PageOtherUser.openFriendsList with both of them.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.Friends;

public class FriendChatListener
    implements android.view.View.OnClickListener
{
    final PageOtherUser page;
	final Friends friend;

	public FriendChatListener(PageOtherUser page, Friends friend)
	{
        this.page = page;
		this.friend = friend;
	}

	public void onClick(View v)
	{
		PageOtherUser.openFriendsList(page, friend);
	}
}
