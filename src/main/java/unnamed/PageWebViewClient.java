/*
 * Web view client for a PageWebView page that routes URLs, times loads and switches between the
 * web view and an error layout. shouldOverrideUrlLoading first lets the page claim a URL. It then
 * sends other schemes, certain hosts and tagged URLs out through openExternalUrl, and tries
 * handleAppLink before the default behaviour. onReceivedError records its time and fills
 * errorLayout with a retry button, and onPageFinished compares against that time to keep the error
 * page showing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.SystemClock;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quararex.qieke.PageWebView;
import com.quararex.uvanmobile.R;

public class PageWebViewClient extends WebViewClient
{
  /**
   * uptimeMillis at the latest onPageStarted, used only for the elapsed-time log in
   * onPageFinished.
   */
  private long loadStartTime;
  final PageWebView view;
  /**
   * uptimeMillis of the last onReceivedError. While it is 0 the difference in onPageFinished
   * equals the whole uptime, so finishes are never held back.
   */
  private long errorTime = 0L;

  public PageWebViewClient(PageWebView page)
  {
    this.view = page;
    this.loadStartTime = 0L;
  }

  /**
   * Returning true stops the web view from loading the URL. URLs claimed by handleUrlLoading return
   * true untouched.
   */
  public boolean shouldOverrideUrlLoading(WebView webView, String url)
  {
    boolean handled = true;
    Logger.getInstance().info(PageWebView.logTag, "shouldOverrideUrlLoading: " + url);
    if (!this.view.handleUrlLoading(url))
    {
      // Any scheme other than http and https, such as tel: or mailto:, is opened outside the web
      // view.
      if ((!url.startsWith("http://")) && (!url.startsWith("https://")))
      {
        this.view.openExternalUrl(url);
      }
      else if ((url.startsWith("http://maps.google.com/")) || (url.startsWith("http://www.youtube.com/")) || (url.startsWith("http://market.android.com/")))
      {
        this.view.openExternalUrl(url);
      }
      else if ((url.contains("&tag=external")) || (url.contains("?tag=external")))
      {
        this.view.openExternalUrl(url);
      }
      else
      {
        try
        {
          if (PageWebView.handleAppLink(this.view, url))
            return handled;
        }
        catch (Exception e)
        {
          Logger.getInstance().error(PageWebView.logTag, e);
        }
        // If handleAppLink returns false or throws, the superclass decides.
        handled = super.shouldOverrideUrlLoading(webView, url);
      }
    }
    return handled;
  }

  public void onPageStarted(WebView webView, String url, Bitmap favicon)
  {
    // A bind-return finish URL reached from source 2 closes the page with result code 122.
    if ((url.contains("_a=BindReturn")) && (url.contains("tag=finish")) && (this.view.fromSource == 2))
    {
      this.view.setResult(122);
      this.view.finish();
    }
    this.view.closeOnAttqiekeUrl(url);
    this.view.handleDownloadUrl(url);
    this.view.setLoadingProgress(-1);
    this.loadStartTime = SystemClock.uptimeMillis();
    Logger.getInstance().info(PageWebView.logTag, "WEB: " + url);
    super.onPageStarted(webView, url, favicon);
  }

  public void onPageFinished(WebView webView, String url)
  {
    this.view.hideProgress();
    // A finish right after an error belongs to the failed load, so the error page stays
    long sinceError = SystemClock.uptimeMillis() - this.errorTime;
    // Example: an error at 1000 ms and a finish at 1150 ms gives 150, so the error layout stays. A
    // finish at 1250 ms gives 250, and the web content is shown.
    if ((sinceError <= 0L) || (sinceError >= 200L))
    {
      this.view.setTitle(this.view.webView.getTitle());
      if (this.view.errorLayout != null)
      {
        this.view.errorLayout.setVisibility(View.GONE);
        this.view.errorLayout.removeAllViews();
      }
      this.view.webView.setVisibility(View.VISIBLE);
      PageWebView.refreshTitleBar(this.view, url);
      long elapsed = SystemClock.uptimeMillis() - this.loadStartTime;
      Logger.getInstance().info(PageWebView.logTag, "WEB ELAPSE: " + elapsed + "ms");
      super.onPageFinished(webView, url);
    }
  }

  public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
  {
    this.errorTime = SystemClock.uptimeMillis();
    this.view.hideProgress();
    this.view.webView.setVisibility(View.INVISIBLE);
    this.view.errorLayout.removeAllViews();
    this.view.getLayoutInflater().inflate(R.layout.error_item, this.view.errorLayout, true);
    this.view.errorLayout.findViewById(R.id.btn_retry).setOnClickListener(new RetryClickListener(this));
    int messageId = PageWebView.getErrorResId(errorCode);
    try
    {
      // A missing or disconnected active network replaces the code-based message with the socket
      // error text. A failure while querying connectivity is logged and keeps the code-based
      // message.
      NetworkInfo networkInfo = ((ConnectivityManager)this.view.getSystemService("connectivity")).getActiveNetworkInfo();
      if ((networkInfo == null) || (!networkInfo.isConnected()))
        messageId = R.string.error_socket_exception;
    }
    catch (Exception e)
    {
      Logger.getInstance().error(PageWebView.logTag, e);
    }
    ((TextView)this.view.errorLayout.findViewById(R.id.tv_error)).setText(messageId);
    this.view.errorLayout.setVisibility(View.VISIBLE);
    Logger.getInstance().warn(PageWebView.logTag, "errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
    super.onReceivedError(webView, errorCode, description, failingUrl);
  }

  public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error)
  {
    // Every SSL error cancels the request instead of proceeding.
    handler.cancel();
  }
}
