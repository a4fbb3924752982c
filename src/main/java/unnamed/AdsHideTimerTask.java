/*
 * Closes the full-screen ad when its timer fires, passing false where the close button passes
 * true.
 */
package unnamed;

import com.quararex.qieke.PageFullScreenAds;

import java.util.TimerTask;

public class AdsHideTimerTask extends TimerTask {
	final PageFullScreenAds ads;

	public AdsHideTimerTask(PageFullScreenAds fullScreenAds) {
		ads = fullScreenAds;
	}

	@Override
	public void run() {
		PageFullScreenAds.closeAd(ads, false);
	}

}
