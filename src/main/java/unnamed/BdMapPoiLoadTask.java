/*
 * Background request for the map page. onPreExecute reads a string from the page with
 * buildFeedbackUrl on the UI thread, and doInBackground passes that string to checkStatus. The
 * result and any caught exception go back to the page through onUploadResult. If the task is
 * cancelled, the page gets resetUploadState instead.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePOIFeedBackBDMap;

public class BdMapPoiLoadTask extends AsyncTask<Void, Void, ApiResult> {
    private PagePOIFeedBackBDMap page;

    private Exception error;

    private String poiId;

    public BdMapPoiLoadTask(PagePOIFeedBackBDMap activity) {
        page = activity;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            poiId = PagePOIFeedBackBDMap.buildFeedbackUrl(page);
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
            PagePOIFeedBackBDMap.onUploadResult(page, result, error);
            // Clearing page makes any later call a no-op, so the page hears back at most once.
            page = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            PagePOIFeedBackBDMap.resetUploadState(page);
            page = null;
            super.onCancelled();
        }
    }
}
