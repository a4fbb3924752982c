/*
 * After a page finishes loading in the web view, loads the stored URL into the page's web view and
 * marks the map as loaded.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.qieke.PageAddPoiWebMap;

public class WebMapPageClient2
  extends WebViewClient
{
    final PageAddPoiWebMap map;
    final String url;

    public WebMapPageClient2(PageAddPoiWebMap page, String url) {
      this.map = page;
      this.url = url;
    }

    @Override
    public void onPageFinished(WebView paramWebView, String paramString)
    {
      super.onPageFinished(paramWebView, paramString);
      // This runs on every finished page, including pages opened by this loadUrl call.
      PageAddPoiWebMap.getWebView(map).loadUrl(url);
      PageAddPoiWebMap.setMapLoaded(map, true);
    }
}
