/*
 * Refresh button handler that sends message 2 to the check-in type page's handler;
 * PageCheckInTypeHandler treats that code as a load-events request.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageCheckInType;

public class PageCheckInTypeRefreshListener implements View.OnClickListener {
    final PageCheckInType page;
    public PageCheckInTypeRefreshListener(PageCheckInType page) {
        this.page = page;
    }

	@Override
	public void onClick(View v) {
		PageCheckInType.getHandler(page).sendEmptyMessage(2);
	}
}
