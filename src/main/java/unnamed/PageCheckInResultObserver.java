/*
 * Observer that, on any notification, posts the page's stamp refresher to the page's handler. The
 * stamp images therefore refresh on that handler's thread, not on the thread that notified.
 */
package unnamed;

import com.quararex.qieke.PageCheckInResult;

import java.util.Observable;
import java.util.Observer;

public class PageCheckInResultObserver implements Observer {

	private PageCheckInResult page;

	public PageCheckInResultObserver(PageCheckInResult page1) {
		page = page1;
	}

	@Override
	public void update(Observable observable, Object data) {
		PageCheckInResult.getHandler(page).post(PageCheckInResult.getStampRefresher(page));
	}
}
