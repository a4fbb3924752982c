/*
 * A click posts message 2 to the screen's handler, so the current tab is reloaded from its first
 * page.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMSG;

public class PageMsgSendClickListener implements View.OnClickListener{
    final PageMSG page;
    public PageMsgSendClickListener(final PageMSG page) {
        this.page = page;
    }
    @Override
	public void onClick(View v) {
		PageMSG.getHandler(this.page).sendEmptyMessage(2);		
	}
}
