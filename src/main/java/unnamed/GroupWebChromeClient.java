package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quararex.uvanmobile.PageGroupWebView;

/**
 * Closes the loading dialog of PageGroupWebView once the page has fully loaded.
 */
public class GroupWebChromeClient extends WebChromeClient
{
	final PageGroupWebView page;

	public GroupWebChromeClient(PageGroupWebView page)
	{
		this.page = page;
	}

	public void onProgressChanged(WebView webView, int progress)
	{
		if (progress >= 100)
		{
			PageGroupWebView.getWebHandler(this.page).sendEmptyMessage(WebHandler.MESSAGE_LOADED);
		}
		super.onProgressChanged(webView, progress);
	}
}
