package com.quararex.recommend.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quararex.recommend.core.RecommendConfig;
import com.quararex.recommend.js.AppSDK;
import com.quararex.recommend.net.executor.AppCallback;

import java.util.Map;

/**
 * A page of the recommendation part: HTML in a web view whose script reaches the app through
 * AppSDK (named "AppSDK"); a loading circle shows until the script says the page is ready.
 */
public class HtmlBaseActivity extends Activity implements AppCallback
{
  protected WebView webView;
  protected ProgressBar loadingView;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    RecommendConfig.getInstance().init(this, null, null);
  }

  protected View createPageView(String paramString)
  {
    FrameLayout localFrameLayout = new FrameLayout(this);
    this.webView = new WebView(this);
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.addJavascriptInterface(new AppSDK(this), "AppSDK");
    this.webView.setVisibility(View.INVISIBLE);
    localFrameLayout.addView(this.webView, new FrameLayout.LayoutParams(-1, -1));
    this.loadingView = new ProgressBar(this);
    localFrameLayout.addView(this.loadingView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
    this.webView.loadDataWithBaseURL("http://r.appstore.example/", paramString, "text/html", "utf-8", null);
    return localFrameLayout;
  }

  /** The page is ready: it replaces the loading circle. */
  public void refreshView()
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        HtmlBaseActivity.this.loadingView.setVisibility(View.GONE);
        HtmlBaseActivity.this.webView.setVisibility(View.VISIBLE);
      }
    });
  }

  /** The page shows the states of its apps again. */
  public void refreshStatus()
  {
    runOnUiThread(new Runnable()
    {
      public void run()
      {
        if (HtmlBaseActivity.this.webView != null)
          HtmlBaseActivity.this.webView.loadUrl("javascript:if(window.showStatus)showStatus()");
      }
    });
  }

  /** A download started from this page ended. */
  public void onResult(Map paramMap)
  {
    refreshStatus();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    refreshStatus();
  }

  @Override
  protected void onDestroy()
  {
    if (this.webView != null)
    {
      this.webView.destroy();
      this.webView = null;
    }
    super.onDestroy();
  }
}
