/*
 * Runs one attend request for a PageSubSpecialList page on a worker thread and shows a progress
 * dialog while it runs. onPreExecute builds the request key from the page and shows the dialog.
 * doInBackground sends that key through ImageRequestManager.checkStatus. onPostExecute hands the
 * result and any caught exception to PageSubSpecialList.handleAttendResult. The page field is
 * cleared after delivery or cancellation, so every later callback does nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSubSpecialList;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class BrandLoadTask extends AsyncTask<Void, Void, ApiResult> {
    /**
     * Set on the worker thread when the request throws, and read on the main thread in showBrand;
     * it stays null on success.
     */
    private Exception error;

    private String key;

    private MyProgressDialog progressDialog;

    private PageSubSpecialList page;

    protected void onPreExecute() {
        if (page != null) {
            key = com.quararex.qieke.PageSubSpecialList.buildAttendUrl(page);
            String msg = page.getString(R.string.page_special_attend_brand_ing);
            progressDialog = new MyProgressDialog(page, msg, this);
            progressDialog.show();
        }
    }

    protected ApiResult fetchBrand() {
        ApiResult result;
        if (page == null) {
            result = new ApiResult();
        } else {
            // A thrown exception is replaced by an empty ApiResult and kept in error, so
            // handleAttendResult gets both the empty result and the cause.
            try {
                result = ImageRequestManager.getInstance().checkStatus(key);
            } catch (Exception e) {
                error = e;
                result = new ApiResult();
            }
        }
        return result;
    }

    protected void showBrand(ApiResult result) {
        if (page != null) {
            PageSubSpecialList.handleAttendResult(page, result, error);
            if (progressDialog != null) {
                // The dialog is dismissed only while the page is not finishing; otherwise it is
                // left as it is.
                if (!page.isFinishing()) {
                    progressDialog.dismiss();
                }
            }
            // Clearing page drops the task's hold on the page and turns a later onCancelled into a
            // no-op.
            page = null;
        }
    }

    protected ApiResult doInBackground(Void... params) {
        return fetchBrand();
    }

    protected void onPostExecute(ApiResult result) {
        showBrand(result);
    }

    protected void onCancelled() {
        // When showBrand has already cleared page, super.onCancelled is skipped as well.
        if (page != null) {
            if (progressDialog != null) {
                if (!page.isFinishing()) {
                    progressDialog.cancel();
                }
            }
            page = null;
            super.onCancelled();
        }
    }

    public BrandLoadTask(PageSubSpecialList attendBrandPage) {
        this.page = attendBrandPage;
    }
}
