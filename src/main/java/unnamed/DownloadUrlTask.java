/*
 * Finds the update download URL for the tab group and opens it. onPreExecute sets a cache flag
 * and, when the update URL contains an apk file name, stores it straight in the cache; any other
 * URL is opened in PageWebView. The background step polls that cache entry until it is filled or
 * time runs out, and onPostExecute passes what it found, possibly null, to openDownloadOrUrl.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.quararex.qieke.PageMainTabGroup;
import com.quararex.qieke.PageWebView;

public class DownloadUrlTask extends AsyncTask<Void, Void, String> {

    private PageMainTabGroup tabGroup;

    @Override
    protected void onPreExecute() {
        if (tabGroup != null) {
            ImageRequestManager.getInstance().saveCacheFlag("com.quararex.qieke.PageDownload.url", true);
            if (!TextUtils.isEmpty(PageMainTabGroup.getUpdateUrl(tabGroup))) {
                // matches() must cover the whole string, so the leading and trailing .* let the
                // apk name appear anywhere in the URL, query strings included.
                if (PageMainTabGroup.getUpdateUrl(tabGroup).matches(".*(Qieke_android(.*)\\.apk).*")) {
                    // It's Qieke apk download, direct save download url
                    ImageRequestManager.getInstance().putStringCache("com.quararex.qieke.PageDownload.url", PageMainTabGroup.getUpdateUrl(tabGroup));
                } else {
                    // Otherwise open the link in a web page
                    Intent intent = new Intent(tabGroup, PageWebView.class);
                    intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL", PageMainTabGroup.getUpdateUrl(tabGroup));
                    intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_FROM", 1);
                    tabGroup.startActivity(intent);
                }
            }
        }
    }

    @Override
    protected String doInBackground(final Void... params) {
        return waitForDownloadUrl();
    }

    @Override
    protected void onPostExecute(String url) {
        openDownloadUrl(url);
    }

    /**
     * Wait for download url
     */
    protected String waitForDownloadUrl() {
        String download = null;
        if (tabGroup != null) {
            // Polls every 500 ms for at most 50000 ms, which is 100 reads; if nothing was cached
            // the last value read, null or empty, is returned.
            int totalWaitTime = 50000;
            int eachSleepTime = 500;
            while (totalWaitTime > 0) {
                totalWaitTime -= eachSleepTime;
                
                // Read cached download url
                download = ImageRequestManager.getInstance().getStringCache("com.quararex.qieke.PageDownload.url");
                if (!TextUtils.isEmpty(download)) {
                    // If cached, then break loop
                    break;
                }
                // An interrupt only cuts the current sleep short; the loop keeps counting down.
                try {
                    Thread.sleep(eachSleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return download;
    }
    
    /**
     * Open download url
     * @param url
     */
    protected void openDownloadUrl(String url) {
        if (tabGroup != null) {
            tabGroup.openDownloadOrUrl(url);
        }
    }

    /**
     * tabGroup is set only here, and all three steps do nothing when it is null.
     */
    public DownloadUrlTask(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;
    }

}
