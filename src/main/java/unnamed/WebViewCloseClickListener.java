/*
 * Click handler that finishes the PageWebView activity it was created with.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageWebView;

public class WebViewCloseClickListener
  implements View.OnClickListener
{
  final PageWebView view;

  public WebViewCloseClickListener(PageWebView page)
  {
    this.view = page;
  }

  public void onClick(View clicked)
  {
    this.view.finish();
  }
}
