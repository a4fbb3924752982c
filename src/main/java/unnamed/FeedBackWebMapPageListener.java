/*
 * When a web map page finishes loading, loads the URL given at construction into the owner's web
 * view and marks the page as loaded.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.qieke.PagePOIFeedBackWebMap;

public class FeedBackWebMapPageListener extends WebViewClient {

	final PagePOIFeedBackWebMap owner;
	final String url;
	
	public FeedBackWebMapPageListener(PagePOIFeedBackWebMap context, String url) {
		this.owner = context;
		this.url = url;
	}
	
    @Override
    public void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view, url);

		// The field, not the finished page's url parameter, is what gets loaded.
		PagePOIFeedBackWebMap.getWebView(owner).loadUrl(this.url);
		
		PagePOIFeedBackWebMap.setPageLoaded(owner, true);
    }	
	
}
