/*
 * A WebView that catches a NullPointerException thrown from the base onWindowFocusChanged and logs
 * it; its constructors only pass their arguments through.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import unnamed.Logger;

public class CustomWebView extends WebView {
  private static final String TAG = CustomWebView.class.getSimpleName();

  public CustomWebView(Context context) {
    super(context);
  }

  public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public CustomWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    try {
      super.onWindowFocusChanged(hasWindowFocus);
    } catch (NullPointerException e) {
      // The exception is logged and swallowed, so an NPE from the base call does not propagate to
      // the caller.
      Logger.getInstance().error(TAG, "onWindowFocusChanged NPE", e);
    }
  }
}
