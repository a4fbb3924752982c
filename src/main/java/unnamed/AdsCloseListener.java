/*
 * Handles a tap on the full-screen ad's close control by recording a click event and then closing
 * the ad page.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageFullScreenAds;

public class AdsCloseListener implements View.OnClickListener {
	final PageFullScreenAds ads;

	public AdsCloseListener(PageFullScreenAds fullScreenAds) {
		ads = fullScreenAds;
	}

	@Override
	public void onClick(View view) {
		PageFullScreenAds.reportEvent(ads,
				"Button", "Click", "FullScreen_close", 0);
		PageFullScreenAds.closeAd(ads, true);
	}

}
