/*
 * Reveals the push setting page's web view and hides its loading indicator once page load progress
 * reports exactly 100. Lower values only reach the base class.
 */
package unnamed;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quararex.qieke.PagePushSetting;

public class PushChromeClient extends WebChromeClient {

    final PagePushSetting page;

    public PushChromeClient(PagePushSetting page) {
        super();

        this.page = page;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The base class is called first so its handling runs for every progress value.
        super.onProgressChanged(view, newProgress);

        if (newProgress == 100) {

            PagePushSetting.getWebView(page).setVisibility(View.VISIBLE);

            PagePushSetting.showLoading(page, false);
        }
    }
}
