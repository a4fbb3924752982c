/*
 * Removes one friend through the server off the UI thread, showing a progress dialog meanwhile and
 * reporting the result or a cancellation back to the friends page. The removal URL is built from
 * the page's user session, and the user id is submitted as the userIDs field.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsWithReqAndExh;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class FriendRemoveTask2 extends AsyncTask<Void, Void, ApiResult> {
    private PageFriendsWithReqAndExh page;
    private int userId;
    private MyProgressDialog dialog;
    /**
     * Exception caught by sendRequest and handed to the page in handleResult.
     */
    private Exception error;

    public FriendRemoveTask2(PageFriendsWithReqAndExh page, int userId) {
        this.page = page;
        this.userId = userId;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            MyProgressDialog dialog = new MyProgressDialog(page, page.getString(R.string.me_friends_remove_ing), this);
            this.dialog = dialog;
            this.dialog.show();
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return sendRequest();
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        handleResult(result);
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            PageFriendsWithReqAndExh.onRemoveTaskCancelled(page);
            if (dialog != null && !page.isFinishing()) {
                dialog.cancel();
            }
            // Dropping page makes both sendRequest and handleResult no-ops afterwards, so the page
            // is not told of both a cancellation and a result.
            page = null;
            super.onCancelled();
        }
    }

    protected ApiResult sendRequest() {
        if (page == null) {
            return new ApiResult();
        }
        try {
            String url = QKApiUtil.removeFriendUrl(PageFriendsWithReqAndExh.getUserSession(page));
            return ImageRequestManager.getInstance().submitField(url, "userIDs", String.valueOf(userId));
        } catch (Exception ex) {
            // On failure an empty ApiResult is returned, so handleResult still runs and passes
            // error to the page.
            error = ex;
            return new ApiResult();
        }
    }

    protected void handleResult(ApiResult result) {
        if (page != null) {
            PageFriendsWithReqAndExh.onRemoveTaskFinished(page, result, error);
            if (dialog != null && !page.isFinishing()) {
                dialog.cancel();
            }
            // page is cleared after reporting, so a second call does nothing.
            page = null;
        }
    }

}
