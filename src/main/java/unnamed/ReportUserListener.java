/*
 * Click listener that passes every click to PageOtherUser.notifyFourthUpdate, supplying the page
 * given to the constructor.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageOtherUser;

public class ReportUserListener
    implements android.view.View.OnClickListener
{
    final PageOtherUser page;

	public ReportUserListener(PageOtherUser activity)
	{
        page = activity;
	}

	public void onClick(View view)
	{
		PageOtherUser.notifyFourthUpdate(page);
	}
}
