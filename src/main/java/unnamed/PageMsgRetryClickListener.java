/*
 * A click posts message 2 to the screen's handler, which resets the current tab's page index to 0
 * and reloads that tab.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageMSG;

public class PageMsgRetryClickListener implements View.OnClickListener{
    final PageMSG page;
    public PageMsgRetryClickListener(final PageMSG page) {
        this.page = page;
    }

    @Override
	public void onClick(View v) {
		PageMSG.getHandler(this.page).sendEmptyMessage(2);		
	}
}
