package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.uvanmobile.PageGroupWebView;
import com.quararex.uvanmobile.R;

/**
 * UI-thread handler of PageGroupWebView: shows the loading dialog while a page loads, closes it
 * when the page is done, and swaps the web view for the empty view when a load fails.
 */
public class WebHandler extends Handler
{
	public static final int MESSAGE_LOADING = 1;
	public static final int MESSAGE_LOADED = 2;
	public static final int MESSAGE_FAILED = 3;

	final PageGroupWebView page;

	public WebHandler(PageGroupWebView page)
	{
		this.page = page;
	}

	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MESSAGE_LOADING:
			PageGroupWebView.getEmptyView(this.page).setVisibility(View.GONE);
			PageGroupWebView.getWebView(this.page).setVisibility(View.VISIBLE);
			// A closing screen must not open a dialog.
			if (!this.page.isFinishing() && !PageGroupWebView.getLoadingDialog(this.page).isShowing())
			{
				PageGroupWebView.getLoadingDialog(this.page).show();
			}
			break;
		case MESSAGE_LOADED:
			if (PageGroupWebView.getLoadingDialog(this.page).isShowing())
			{
				PageGroupWebView.getLoadingDialog(this.page).dismiss();
			}
			break;
		case MESSAGE_FAILED:
			if (PageGroupWebView.getLoadingDialog(this.page).isShowing())
			{
				PageGroupWebView.getLoadingDialog(this.page).dismiss();
			}
			PageGroupWebView.getWebView(this.page).setVisibility(View.GONE);
			PageGroupWebView.getEmptyHint(this.page).setText(R.string.common_request_failed);
			PageGroupWebView.getEmptyView(this.page).setVisibility(View.VISIBLE);
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
