/*
 * Starts the main activity from the message screen through ScreenUtil when the action fires.
 */
package unnamed;

import com.quararex.qieke.PageMSG;

public class PageMsgCallback implements ActionCallback{
    final PageMSG page;

    public PageMsgCallback(final PageMSG page) {
        this.page = page;
    }

    @Override
    public void onAction() {
    	ScreenUtil.startMainActivity(page);
    }
}
