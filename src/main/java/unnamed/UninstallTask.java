/*
 * Sends an uninstall message on a worker thread and hides the page's progress when done.
 * onPreExecute builds the message on the main thread, doInBackground sends it through
 * ImageRequestManager.uploadData with a null body, and onPostExecute calls hideProgress whatever
 * the outcome.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageUninstall;

public class UninstallTask extends AsyncTask<Void, Void, ApiResult> {
    private String key;

    private PageUninstall page;

    protected void onPreExecute() {
        super.onPreExecute();
        key = PageUninstall.buildUninstallMessage(page);
    }

    protected ApiResult fetchUninstall() {
        ApiResult result;
        try {
            result = ImageRequestManager.getInstance().uploadData(key, (byte[]) null);
        } catch (Exception e) {
            result = new ApiResult();
        }
        return result;
    }

    protected void finishUninstall(ApiResult result) {
        super.onPostExecute(result);
        PageUninstall.hideProgress(page);
    }

    protected ApiResult doInBackground(Void... params) {
        return fetchUninstall();
    }

    protected void onPostExecute(ApiResult result) {
        finishUninstall(result);
    }

    public UninstallTask(PageUninstall page) {
        this.page = page;
    }
}
