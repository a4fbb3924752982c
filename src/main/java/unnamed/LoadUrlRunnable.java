package unnamed;

import android.webkit.WebView;

import com.quararex.uvanmobile.PageGroupWebView;

/**
 * Loads the URL into the group web view; posted to the UI thread by PageGroupWebView.loadUrl.
 */
public class LoadUrlRunnable implements Runnable
{
	final WebView webView;
	final String url;

	public LoadUrlRunnable(PageGroupWebView page, WebView webView, String url)
	{
		this.webView = webView;
		this.url = url;
	}

	public void run()
	{
		this.webView.loadUrl(this.url);
	}
}
