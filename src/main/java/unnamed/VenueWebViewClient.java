/*
 * When the venue web page finishes loading, this loads the text of getJsCall into the same WebView
 * as a URL. It then marks the page's map as loaded.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.qieke.PageVenueDetailForWeb;

public class VenueWebViewClient extends WebViewClient {
	final PageVenueDetailForWeb venueDetailWeb;

	public VenueWebViewClient(PageVenueDetailForWeb venueDetailWeb) {
		super();
		this.venueDetailWeb = venueDetailWeb;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		PageVenueDetailForWeb.getWebView(venueDetailWeb)
				.loadUrl(PageVenueDetailForWeb.getJsCall(venueDetailWeb).toString());
		PageVenueDetailForWeb.setMapLoaded(venueDetailWeb, true);
	}
}
