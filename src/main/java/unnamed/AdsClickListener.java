package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFullScreenAds;
import com.quararex.qieke.PageWebView;

public class AdsClickListener implements View.OnClickListener {
	final PageFullScreenAds ads;

	public AdsClickListener(PageFullScreenAds fullScreenAds) {
		ads = fullScreenAds;
	}

	@Override
	public void onClick(View view) {
		// The click is tracked before the web page opens.
		PageFullScreenAds.trackEvent(ads,
				"Button", "Click", "FullScreen_ads", 0);
		// show the real ads content in the WebView
		Intent intent = new Intent(ads, PageWebView.class);
		// load the redirect URL
		intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL",
				PageFullScreenAds.getRedirectUrl(ads));
		// The web view starts before the ad closes. closeAd gets true here, as with the close
		// button, while the hide timer passes false.
		ads.startActivity(intent);
		// close current activity
		PageFullScreenAds.closeAd(ads, true);
	}

}
