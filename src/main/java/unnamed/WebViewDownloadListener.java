package unnamed;

import android.webkit.DownloadListener;

import com.quararex.qieke.PageWebView;

public class WebViewDownloadListener implements DownloadListener
{
  final PageWebView view;

  public WebViewDownloadListener(PageWebView page)
  {
    this.view = page;
  }

  /**
   * A link the web view cannot show goes to the page's apk handling: a Qieke apk is cached for
   * PageDownload or downloaded. Other downloads are ignored.
   */
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
  {
    this.view.handleDownloadUrl(url);
  }
}
