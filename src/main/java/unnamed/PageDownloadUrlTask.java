/*
 * Finds and opens the app update download. On the main thread, onPreExecute sets a cache flag. An
 * apk URL from the page is cached; any other URL opens in the web view page. The background step
 * polls the string cache until a URL appears or the tries run out. onPostExecute then downloads
 * the apk through DownloadHelper, or opens the market page for this package when no URL was found.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.qieke.PageDownload;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.QKApplication;

public class PageDownloadUrlTask extends AsyncTask<Object, Void, String> {
    
    private PageDownload page;
    
    public PageDownloadUrlTask(PageDownload page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            ImageRequestManager.getInstance().saveCacheFlag("com.quararex.qieke.PageDownload.url", true);
            if (PageDownload.getUrl(page) != null) {
                // matches() tests the whole string, but the leading and trailing .* let the apk
                // file name appear anywhere, including before a query string.
                if (PageDownload.getUrl(page).matches(".*(Qieke_android(.*)\\.apk).*")) {
                    // 若不为web地址，则设置下载链接缓存
                    ImageRequestManager.getInstance()
                            .putStringCache("com.quararex.qieke.PageDownload.url", PageDownload.getUrl(page));
                } else {
                    // This branch caches no URL, so the background poll finds one only if the
                    // cache key already holds a value or receives one later.
                    Intent i = new Intent(page, PageWebView.class);
                    i.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", PageDownload.getUrl(page));
                    // The extra value 1 marks this page as the source of the web view.
                    i.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_FROM", 1);
                    page.startActivity(i);
                }
            }
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        return waitForUrl();
    }

    @Override
    protected void onPostExecute(String result) {
        openDownloadUrl(result);
    }

    // Polls the cached download url every 500 ms, at most 100 times.
    protected String waitForUrl() {
        String url = null;
        if (page != null) {
            // 100 tries with a 500 ms sleep after each miss wait about 50 seconds in total before
            // null or an empty string comes back.
            int count = 100;
            while (count > 0) {
                count--;
                url = ImageRequestManager.getInstance().getStringCache("com.quararex.qieke.PageDownload.url");
                if (!TextUtils.isEmpty(url)) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return url;
    }

    protected void openDownloadUrl(String url) {
        if (page != null) {
            // Below SDK 9 the URL, or the market link when the URL is empty, is opened directly
            // instead of going through DownloadHelper.
            if (QKApplication.getSdkVersion() < 9) {
                if (TextUtils.isEmpty(url)) {
                    url = "market://details?id=" + page.getPackageName();
                }
                page.openUrl(url);
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                // The apk name taken from the URL is the name under which DownloadHelper saves the
                // file.
                String apkName = PageDownload.extractApkName(url);
                DownloadHelper.downloadFile(page, url, apkName);
            } else {
                page.openUrl("market://details?id=" + page.getPackageName());
            }
        }
    }
    
    @Override
    protected void onCancelled() {
        if (page != null) {
            // Dropping the page reference lets the page be collected; the polling loop checks page
            // only before it starts, so it keeps running until it finds a URL or uses up its
            // tries.
            page = null;
            super.onCancelled();
        }
    }

}
