/*
 * When the map page's web view finishes loading a page, this client loads its stored URL into that
 * view and marks the page ready through setPageReady.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.qieke.PageWebMap;

public class MapWebViewClient extends WebViewClient
{
  final PageWebMap map;
  final String url;

  public MapWebViewClient(PageWebMap map, String url)
  {
    this.map = map;
    this.url = url;
  }

  public void onPageFinished(WebView webView, String finishedUrl)
  {
    super.onPageFinished(webView, finishedUrl);
    PageWebMap.getWebView(this.map).loadUrl(this.url);
    PageWebMap.setPageReady(this.map, true);
  }
}
