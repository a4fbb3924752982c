/*
 * ActionCallback that takes the user from the detail page to the main activity through
 * ScreenUtil.startMainActivity.
 */
package unnamed;

import android.content.Context;

import com.quararex.qieke.PageSpecialDetail;

public class SpecialDetailNavCallback implements ActionCallback {
	final PageSpecialDetail detail;

	public SpecialDetailNavCallback(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onAction() {
		ScreenUtil.startMainActivity((Context) detail);
	}
}
