/*
 * Retry button handler that hides the error layout and reloads the owning client's web view.
 */
package unnamed;

import android.view.View;

class RetryClickListener
  implements View.OnClickListener
{
  final PageWebViewClient client;

  RetryClickListener(PageWebViewClient client)
  {
    this.client = client;
  }

  public void onClick(View view)
  {
    this.client.view.errorLayout.setVisibility(View.GONE);
    this.client.view.webView.reload();
  }
}
