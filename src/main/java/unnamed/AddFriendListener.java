/*
 * Click listener that hands any click on its view to PageOtherUser.openMayorshipList for the page
 * it was built with.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

public class AddFriendListener
    implements android.view.View.OnClickListener
{
    final PageOtherUser page;

	public AddFriendListener(PageOtherUser page)
	{
        this.page = page;
	}

	public void onClick(View v)
	{
		PageOtherUser.openMayorshipList(page);
	}
}
