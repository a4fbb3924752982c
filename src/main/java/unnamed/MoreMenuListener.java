/*
 * Click listener that forwards each click to PageOtherUser.openUserPush with the page captured at
 * construction.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

public class MoreMenuListener
    implements View.OnClickListener
{
    final PageOtherUser page;

	public MoreMenuListener(PageOtherUser page)
	{
        this.page = page;
	}

	public void onClick(View v)
	{
        PageOtherUser.openUserPush(page);
	}
}
