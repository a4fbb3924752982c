package unnamed;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.uvanmobile.PageGroupWebView;

/**
 * Keeps the links of the group page in PageGroupWebView, so Back walks through them, and reports
 * the start and failure of each load to the screen's handler.
 */
public class GroupWebViewClient extends WebViewClient
{
	final PageGroupWebView page;

	public GroupWebViewClient(PageGroupWebView page)
	{
		this.page = page;
	}

	public boolean shouldOverrideUrlLoading(WebView webView, String url)
	{
		this.page.loadUrl(webView, url);
		return true;
	}

	public void onPageStarted(WebView webView, String url, Bitmap favicon)
	{
		// Images are held back until the page itself has loaded.
		PageGroupWebView.getWebSettings(this.page).setBlockNetworkImage(true);
		PageGroupWebView.getWebHandler(this.page).sendEmptyMessage(WebHandler.MESSAGE_LOADING);
		super.onPageStarted(webView, url, favicon);
	}

	public void onPageFinished(WebView webView, String url)
	{
		PageGroupWebView.getWebSettings(this.page).setBlockNetworkImage(false);
		super.onPageFinished(webView, url);
	}

	public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
	{
		Logger.getInstance().warn(PageGroupWebView.className, "errorCode=" + errorCode + ",description=" + description + ",failingUrl=" + failingUrl);
		PageGroupWebView.getWebHandler(this.page).sendEmptyMessage(WebHandler.MESSAGE_FAILED);
		super.onReceivedError(webView, errorCode, description, failingUrl);
	}
}
