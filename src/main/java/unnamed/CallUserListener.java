/*
 * Click listener that calls PageOtherUser.openUserWebPageWithRef with the page it holds whenever
 * its view is clicked.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

public class CallUserListener
    implements android.view.View.OnClickListener
{
    final PageOtherUser page;

	public CallUserListener(PageOtherUser page)
	{
        this.page = page;
	}

	public void onClick(View v)
	{
		PageOtherUser.openUserWebPageWithRef(page);
	}
}
