/*
 * When the action fires, starts the main activity through ScreenUtil, passing the message detail
 * page as the Context.
 */
package unnamed;

import android.content.Context;

import com.quararex.qieke.PageMessageDetail;

public class PageMessageDetailConfirmCallback implements ActionCallback {
    final PageMessageDetail page;
    public PageMessageDetailConfirmCallback(PageMessageDetail page) {
	this.page = page;
    }
    @Override
    public void onAction() {
    	ScreenUtil.startMainActivity((Context) page);
    }
}
