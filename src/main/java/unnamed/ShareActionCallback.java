/*
 * Action callback that starts the main activity through ScreenUtil, using the stored page as the
 * Context.
 */
package unnamed;

import android.content.Context;

import com.quararex.qieke.PageOtherUser;

public class ShareActionCallback
    implements ActionCallback
{
    final PageOtherUser page;

	public ShareActionCallback(PageOtherUser page)
	{
        this.page = page;
	}

	public void onAction()
	{
		ScreenUtil.startMainActivity((Context) page);
	}
}
