/*
 * Opens the agreement URL from QKApiUtil in the web view page, started from the application
 * context as a plain activity with no result expected.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageLoginEntry;
import com.quararex.qieke.PageWebView;

public class WebViewOpenClickListener implements View.OnClickListener {

  final PageLoginEntry loginEntry;

  public WebViewOpenClickListener(PageLoginEntry loginEntry) {
    this.loginEntry = loginEntry;
  }

  @Override
  public void onClick(View v) {
    Intent showContent = new Intent(
        loginEntry.getApplicationContext(), PageWebView.class);
    showContent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", QKApiUtil
        .getAgreementUrl());
    loginEntry.startActivity(showContent);
  }

}
