/*
 * Loads the followed-feeds list for PageFeedsCheckIn. generateAttenApiUrl builds the URL on the UI
 * thread and also receives the hasMore slot. doInBackground fetches with getDynamicDetail, and
 * onPostExecute passes the result, error and hasMore back. A result flagged as from the database
 * is treated as partial: the flag is cleared and onFeedTaskPartiallyDone runs instead of
 * onTaskCompleted.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFeedsCheckIn;

/**
 * Task for getting attention feeds.
 * 
 * 
 */
public class GetAttenFeedsTask extends AsyncTask<Void, Void, DynamicDetailResult> {

    private Exception error;
    private PageFeedsCheckIn page;

    /**
     * A one-slot holder shared with generateAttenApiUrl and getDynamicDetail, then passed on to the
     * page with the result.
     */
    boolean[] hasMore = new boolean[1];

    /**
     * Set in onPreExecute; AsyncTask runs that before doInBackground reads it.
     */
    private String attenUrl;

    public GetAttenFeedsTask(PageFeedsCheckIn page) {
        super();
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            attenUrl = PageFeedsCheckIn.generateAttenApiUrl(page, hasMore);
        }
    }

    @Override
    protected DynamicDetailResult doInBackground(Void... params) {
        Logger.getInstance().debug(PageFeedsCheckIn.getLogTag(), "GetAttenFeedsTask doInBackground");
        if (page == null) {
            return new DynamicDetailResult();
        }
        else {
            try {
                DynamicDetailResult apiResult = null;
                // Range 0 differs from any other range only in the last getDynamicDetail argument.
                if (PageFeedsCheckIn.getRange(page) == 0) {
                    apiResult = ImageRequestManager.getInstance().getDynamicDetail(attenUrl, hasMore,
                            false, true);
                }
                else {
                    apiResult = ImageRequestManager.getInstance().getDynamicDetail(attenUrl, hasMore,
                            false, false);
                }
                return apiResult;
            }
            catch (Exception e) {
                // The exception is kept for onReceiveFeedsResult, and an empty DynamicDetailResult
                // is returned in its place.
                error = e;
                return new DynamicDetailResult();
            }
        }
    }

    @Override
    protected void onPostExecute(DynamicDetailResult apiResult) {
        if (page != null) {
            PageFeedsCheckIn.onReceiveFeedsResult(page, apiResult, error, hasMore);
            // The database flag is checked only after the result has been delivered to the page.
            if (PageFeedsCheckIn.isFromDb(page)) {
                PageFeedsCheckIn.setFromDb(page, false);
                PageFeedsCheckIn.onFeedTaskPartiallyDone(page);
            }
            else {
                PageFeedsCheckIn.onTaskCompleted(page);
            }
            page = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            // After a cancel, the page hears only onReceiveFeedsCancelled and no completion
            // callback.
            PageFeedsCheckIn.onReceiveFeedsCancelled(page);
            page = null;
            super.onCancelled();
        }
    }

}
