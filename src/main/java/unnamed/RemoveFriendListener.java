/*
 * Click listener that calls PageOtherUser.openUserWebPage with its page on every click of the
 * view.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

public class RemoveFriendListener
    implements android.view.View.OnClickListener
{
    final PageOtherUser page;

	public RemoveFriendListener(PageOtherUser page)
	{
        this.page = page;
	}

	public void onClick(View v)
	{
		PageOtherUser.openUserWebPage(page);
	}
}
