package unnamed;

import android.os.AsyncTask;

import com.quararex.uvanmobile.PageFriendsCheckinDetails;

/**
 * Deletes one comment (its id is the argument) for PageFriendsCheckinDetails and hands the
 * reply to the page.
 */
public class CommentDeleteTask extends AsyncTask<Integer, Void, ApiResult> {

    private PageFriendsCheckinDetails page;
    private Exception error;

    public CommentDeleteTask(PageFriendsCheckinDetails page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        PageFriendsCheckinDetails.showProgressFor(page);
    }

    @Override
    protected ApiResult doInBackground(Integer... params) {
        try {
            return ImageRequestManager.getInstance().checkStatus(QKApiUtil.deleteCommentUrl(params[0], 0));
        } catch (Exception e) {
            error = e;
            return new ApiResult();
        }
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        if (page != null) {
            PageFriendsCheckinDetails.onDeleteCommentResult(page, result, error);
            page = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            PageFriendsCheckinDetails.getCommentController(page).setDeleting(false);
            PageFriendsCheckinDetails.hideProgressFor(page);
            page = null;
        }
    }
}
