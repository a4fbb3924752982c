/*
 * Forwards progress values below 100 to the page's progress display. It copies the web view's
 * title into the page on every progress change, including at 100.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quararex.qieke.PageWebView;

public class WebViewChromeClient extends WebChromeClient
{
  final PageWebView view;

  public WebViewChromeClient(PageWebView page)
  {
    this.view = page;
  }

  public void onProgressChanged(WebView webView, int progress)
  {
    if (progress < 100)
      this.view.setLoadingProgress(progress);
    this.view.setTitle(webView.getTitle());
    super.onProgressChanged(webView, progress);
  }
}
