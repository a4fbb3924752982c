/*
 * Click listener that hands each click to PageOtherUser.onExchangePhoneClick with the page it was
 * constructed with.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

public class ToggleFollowListener
    implements View.OnClickListener
{
    final PageOtherUser page;

	public ToggleFollowListener(PageOtherUser page)
	{
        this.page = page;
	}

	public void onClick(View v)
	{
        PageOtherUser.onExchangePhoneClick(page);
	}
}
