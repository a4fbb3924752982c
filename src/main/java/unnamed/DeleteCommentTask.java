/*
 * Deletes one comment off the UI thread for a PageFeedsCheckIn page. onPreExecute notifies the
 * page. doInBackground builds the delete URL from the comment id and the page's last interaction
 * time, then asks ImageRequestManager for the status. onPostExecute hands back the result with any
 * caught exception and then marks the task completed. The page reference is cleared after delivery
 * or cancellation, so only one of those paths reaches the page.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFeedsCheckIn;

/**
 * Task to delete a comment.
 * 
 *
 */
public class DeleteCommentTask extends AsyncTask<Integer, Void, ApiResult> {

    private Exception error;
    private PageFeedsCheckIn page;
    private String requestUrl;

    
    public DeleteCommentTask(PageFeedsCheckIn page) {
        super();
        this.page=page;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            PageFeedsCheckIn.onTaskPreExecute(page);
        }
    }

    @Override
    protected ApiResult doInBackground(Integer... params) {
        Logger.getInstance().debug(PageFeedsCheckIn.getLogTag(),"DeleteCommentTask doInBackground");
        if (page == null) {
            return new ApiResult();
        }
        else {
            // Only the first argument is read, so execute must be given at least one comment id.
            int commentsId = params[0];
            requestUrl = QKApiUtil.deleteCommentUrl(commentsId, PageFeedsCheckIn.getLastInteractionTime(page));

            try {
                return ImageRequestManager.getInstance().checkStatus(requestUrl);
            }
            catch (Exception e) {
                // The exception is kept so onPostExecute can report it on the UI thread, and an
                // empty ApiResult is returned in its place.
                error=e;
                return new ApiResult();
            }
        }
    }

    @Override
    protected void onPostExecute(ApiResult apiResult) {
        if (page != null) {
            PageFeedsCheckIn.onReceiveDeleteResult(page, apiResult,error);
            PageFeedsCheckIn.onTaskCompleted(page);
            // Dropping the reference keeps the finished task from holding the activity.
            page=null; 
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            PageFeedsCheckIn.onReceiveInteractionCancelled(page); 
            page=null; 
            super.onCancelled();
        }
    }
}
