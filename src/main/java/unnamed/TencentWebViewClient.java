package unnamed;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.qieke.PageLoginTencent;

public class TencentWebViewClient extends WebViewClient {
    final PageLoginTencent tencent;

    public TencentWebViewClient(PageLoginTencent tencent) {
        super();
        this.tencent = tencent;
    }
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        // http and https links get the default WebView handling. Any other scheme goes to
        // openExternalLink and the load is consumed.
        if (url.startsWith("http://") 
                || url.startsWith("https://") 
                ) {
            result = super.shouldOverrideUrlLoading(view, url);
        } else {
            PageLoginTencent.openLink(tencent, url);
            result = true;
        }
        return result;
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Network images stay blocked from page start until onPageFinished unblocks them.
        PageLoginTencent.getWebView(tencent).getSettings().setBlockNetworkImage(true);
        super.onPageStarted(view, url, favicon);
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        PageLoginTencent.getWebView(tencent).getSettings().setBlockNetworkImage(false);
        super.onPageFinished(view, url);
    }
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // On any SSL error the load is cancelled and never proceeds.
        handler.cancel();
    }

}
