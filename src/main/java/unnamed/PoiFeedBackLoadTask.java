/*
 * Background request for the feedback page. onPreExecute reads a string from the page with
 * buildFeedbackUrl on the UI thread, and doInBackground passes it to checkStatus. The result and
 * any caught exception go to onUploadResult, or resetUploadState runs if the task is cancelled.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePOIFeedBack;

public class PoiFeedBackLoadTask extends AsyncTask<Void, Void, ApiResult> {
    private PagePOIFeedBack page;

    private Exception error;

    private String poiId;

    public PoiFeedBackLoadTask(PagePOIFeedBack activity) {
        page = activity;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            poiId = PagePOIFeedBack.buildFeedbackUrl(page);
        }
    }

    @Override
    protected ApiResult doInBackground(Void... args) {
        return loadPoi();
    }

    protected ApiResult loadPoi() {
        if (page == null)
            return new ApiResult();
        try {
            return ImageRequestManager.getInstance().checkStatus(
                    poiId);
        } catch (Exception e) {
            // The exception is kept for onUploadResult, which then receives an empty ApiResult
            // alongside it.
            error = e;
        }
        return new ApiResult();
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        deliverResult(result);
    }

    protected void deliverResult(ApiResult result) {
        if (page != null) {
            PagePOIFeedBack.onUploadResult(page, result, error);
            // Clearing page lets the page hear back at most once.
            page = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            PagePOIFeedBack.resetUploadState(page);
            page = null;
            super.onCancelled();
        }
    }
}
