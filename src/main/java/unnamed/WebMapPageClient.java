/*
 * When the WebView finishes loading a page, loads the url given at construction into the page's
 * web view, then marks the page as loaded.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.qieke.PageSearchPOIWebMap;

public class WebMapPageClient extends WebViewClient
{
    final PageSearchPOIWebMap map;
    final String url;
    
    public WebMapPageClient(PageSearchPOIWebMap m, String u)
    {
        super();
        map = m;
        url = u;
    }

    @Override
    public void onPageFinished(WebView view, String u)
    {
        super.onPageFinished(view, u);
        // This loads the constructor's url, not the url u that just finished.
        PageSearchPOIWebMap.getWebView(map).loadUrl(url);
        // The loaded flag is set only after the url has been loaded.
        PageSearchPOIWebMap.setPageLoaded(map, true);
    }
}
