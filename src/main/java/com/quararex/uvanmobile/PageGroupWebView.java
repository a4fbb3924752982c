/*
 * Shows one web page in a WebView, using the URL from the intent extra, with JavaScript, file
 * access and built-in zoom enabled. onCreate wires the title-bar back button, a spinner dialog, a
 * WebHandler and custom web and chrome clients, then loads the URL through runOnUiThread. The
 * static getters give those helper classes access to the settings, dialog, empty-state views,
 * WebView and handler. Back goes through the page history until the starting URL is reached, then
 * closes the activity.
 */
package com.quararex.uvanmobile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import unnamed.BackClickListener;
import unnamed.GroupWebChromeClient;
import unnamed.GroupWebViewClient;
import unnamed.LoadUrlRunnable;
import unnamed.WebHandler;

public class PageGroupWebView extends CommonTitleBarActivity
{

	public static final String className = PageGroupWebView.class.getName();

	/**
	 * Set in onCreate and destroyed in onDestroy.
	 */
	private WebView webView;
	/**
	 * The starting URL; onKeyDown compares the current page to it to decide between going back and
	 * finishing.
	 */
	private String url;
	/**
	 * Created in onCreate but not shown there; it is cancelled in onDestroy.
	 */
	private ProgressDialog loadingDialog;
	private WebSettings webSettings;
	private ProgressBar titleProgressBar;
	private Button backButton;
	private Handler handler;
	private TextView emptyHint;
	private View emptyView;


	public static WebSettings getWebSettings(PageGroupWebView paramTiWebView)
	{
		return paramTiWebView.webSettings;
	}

	public static ProgressDialog getLoadingDialog(PageGroupWebView paramTiWebView)
	{
		return paramTiWebView.loadingDialog;
	}

	public static TextView getEmptyHint(PageGroupWebView paramTiWebView)
	{
		return paramTiWebView.emptyHint;
	}

	public static WebView getWebView(PageGroupWebView paramTiWebView)
	{
		return paramTiWebView.webView;
	}

	public static View getEmptyView(PageGroupWebView paramTiWebView)
	{
		return paramTiWebView.emptyView;
	}

	public static Handler getWebHandler(PageGroupWebView paramTiWebView)
	{
		return paramTiWebView.handler;
	}

	public void loadUrl(WebView paramWebView, String paramString)
	{
		// runOnUiThread runs the runnable at once when called on the UI thread and posts it
		// otherwise, so this can be called from any thread.
		runOnUiThread(new LoadUrlRunnable(this, paramWebView, paramString));
	}

	public void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_webview);
		this.emptyHint = ((TextView)findViewById(R.id.emptylist_hint));
		this.emptyView = findViewById(R.id.emptyText);
		this.titleProgressBar = ((ProgressBar)findViewById(R.id.widget_common_titlebar_progressbar));
		// The title-bar spinner starts hidden; the loading dialog is a separate indicator.
		this.titleProgressBar.setVisibility(View.GONE);
		this.backButton = ((Button)findViewById(R.id.widget_common_titlebar_back_btn));
		this.backButton.setVisibility(View.VISIBLE);
		this.backButton.setOnClickListener(new BackClickListener(this));
		this.webView = ((WebView)findViewById(R.id.webview));
		// getExtras() must not be null; a missing URL extra leaves url null.
		this.url = getIntent().getExtras().getString("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL");
		this.webSettings = this.webView.getSettings();
		this.webSettings.setAllowFileAccess(true);
		this.webSettings.setJavaScriptEnabled(true);
		this.webSettings.setBuiltInZoomControls(true);
		this.webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.loadingDialog = new ProgressDialog(this);
		this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.loadingDialog.setMessage(getString(R.string.common_loading));
		// The handler and both clients are set before the first load, so callbacks for that load
		// already reach them.
		this.handler = new WebHandler(this);
		this.webView.setWebViewClient(new GroupWebViewClient(this));
		this.webView.setWebChromeClient(new GroupWebChromeClient(this));
		String str = this.url;
		WebView localWebView = this.webView;
		loadUrl(localWebView, str);
	}

	protected void onDestroy()
	{
		// The WebView is destroyed and the dialog cancelled before super.onDestroy().
		this.webView.destroy();
		this.loadingDialog.cancel();
		super.onDestroy();
	}

	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		boolean bool;
		// Back is always consumed here.
		if (paramInt == KeyEvent.KEYCODE_BACK)
		{
			// Example: starting at url and navigating to page B, Back returns to url; a further
			// Back finishes because the current URL equals url.
			if (this.webView.canGoBack() && !this.url.equals(this.webView.getUrl()))
			{
				this.webView.goBack();
				bool = true;
			}
			else
			{
				finish();
				bool = true;
			}
		}
		else
		{
			bool = super.onKeyDown(paramInt, paramKeyEvent);
		}
		return bool;
	}

	protected void onPause()
	{
		// Nothing beyond the default pause is done; the WebView is not paused here.
		super.onPause();
	}
}
