/*
 * ActionCallback whose action starts the main activity, using the feeds page as the Context.
 */
package unnamed;

import android.content.Context;

import com.quararex.qieke.PageFeedsCheckIn;

/**
 * Callback that opens the main activity.
 *
 *
 */
public class FeedsRefreshCallback implements ActionCallback {

    final PageFeedsCheckIn page;

    public FeedsRefreshCallback(PageFeedsCheckIn page) {
        this.page=page;
    }

    @Override
    public void onAction() {
        ScreenUtil.startMainActivity((Context) page);
    }
}
