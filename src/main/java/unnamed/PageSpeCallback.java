/*
 * Bridges an ActionCallback to the detail page: when the action fires, it starts the main activity
 * with that page as the Context.
 */
package unnamed;

import android.content.Context;

import com.quararex.qieke.PageSpeDetailNew;

public class PageSpeCallback implements ActionCallback {
	final PageSpeDetailNew page;

	public PageSpeCallback(PageSpeDetailNew psdn) {
		this.page = psdn;
	}

	@Override
	public void onAction() {
		ScreenUtil.startMainActivity((Context) page);
	}
}
