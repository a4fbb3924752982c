/*
 * Background request for the detail page. onPreExecute reads a string from the page with
 * buildFeedbackUrl on the UI thread, and doInBackground hands it to checkStatus. The result goes
 * back through onUploadResult, or through resetUploadState if the task is cancelled.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePOIFeedBackDetail;

public class FeedBackDetailLoadTask extends AsyncTask<Void, Void, ApiResult> {
    private PagePOIFeedBackDetail page;

    private Exception error;

    private String poiId;

    public FeedBackDetailLoadTask(PagePOIFeedBackDetail activity) {
        page = activity;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            poiId = PagePOIFeedBackDetail.buildFeedbackUrl(page);
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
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
            PagePOIFeedBackDetail.onUploadResult(page, result, error);
            // Clearing page lets the page hear back at most once, whichever callback comes first.
            page = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            PagePOIFeedBackDetail.resetUploadState(page);
            page = null;
            super.onCancelled();
        }
    }
}
