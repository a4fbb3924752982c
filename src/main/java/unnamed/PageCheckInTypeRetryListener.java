/*
 * Retry button handler; it sends the same message 2 as the refresh button, so the page's handler
 * loads the events again.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageCheckInType;

public class PageCheckInTypeRetryListener implements View.OnClickListener {
    final PageCheckInType page;
    public PageCheckInTypeRetryListener(PageCheckInType page) {
        this.page = page;
    }
	@Override
	public void onClick(View v) {
        PageCheckInType.getHandler(page).sendEmptyMessage(2);
	}
}
