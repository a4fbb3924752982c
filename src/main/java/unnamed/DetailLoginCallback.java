/*
 * Opens the main activity through ScreenUtil, passing the held detail screen as the Context.
 */
package unnamed;

import android.content.Context;

import com.quararex.qieke.PageGroupbuyDetail;

public class DetailLoginCallback implements ActionCallback {
	
	final PageGroupbuyDetail detail;
	
	public DetailLoginCallback(PageGroupbuyDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onAction() {
		ScreenUtil.startMainActivity((Context) detail);
	}
}
