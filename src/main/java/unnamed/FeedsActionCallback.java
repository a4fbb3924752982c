/*
 * Action callback for the feed page whose onAction sends the user to the main activity through
 * ScreenUtil.
 */
package unnamed;

import android.content.Context;

import com.quararex.qieke.PageFeedsAction;

public class FeedsActionCallback implements ActionCallback {

	final PageFeedsAction action;

	public FeedsActionCallback(PageFeedsAction page) {
		action = page;
	}

	public void onAction() {
		ScreenUtil.startMainActivity((Context) action);
	}
}
