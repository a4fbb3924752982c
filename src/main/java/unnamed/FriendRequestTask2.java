/*
 * Answers one incoming friend request off the UI thread. An accept of 1 shows an accepting dialog
 * and any other value shows a deny dialog. The request URL comes from QKApiUtil.handleRequestUrl
 * with the user id, the accept value and the page's session. The outcome, any caught exception,
 * the user id and accept go back to the page in handleResult; a cancellation is reported through
 * onRequestTaskCancelled instead.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsWithReqAndExh;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class FriendRequestTask2 extends AsyncTask<Void, Void, ApiResult> {
    private Exception error;
    /**
     * 1 means accept; any other value gets the deny dialog text and is sent to the server
     * unchanged.
     */
    private int accept;
    private int userId;
    private PageFriendsWithReqAndExh page;
    private MyProgressDialog dialog;

    public FriendRequestTask2(PageFriendsWithReqAndExh page, int userId, int accept) {
        this.page = page;
        this.userId = userId;
        this.accept = accept;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            if (accept == 1) {
                MyProgressDialog dialog = new MyProgressDialog(page, page.getString(R.string.me_friends_request_ing), this);
                this.dialog = dialog;
            } else {
                MyProgressDialog dialog = new MyProgressDialog(page, page.getString(R.string.me_friends_request_deny_ing), this);
                this.dialog = dialog;
            }
            // One of the two branches above always assigns dialog, so it is not null here.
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
            PageFriendsWithReqAndExh.onRequestTaskCancelled(page);
            if (dialog != null && !page.isFinishing()) {
                dialog.cancel();
            }
            // Clearing page keeps handleResult and a not-yet-started sendRequest from touching the
            // page.
            page = null;
            super.onCancelled();
        }
    }

    protected ApiResult sendRequest() {
        if (page == null) {
            return new ApiResult();
        }
        try {
            String requestUrl = QKApiUtil.handleRequestUrl(userId, accept, PageFriendsWithReqAndExh.getUserSession(page));
            return ImageRequestManager.getInstance().checkStatus(requestUrl);
        } catch (Exception ex) {
            error = ex;
            return new ApiResult();
        }
    }

    protected void handleResult(ApiResult result) {
        if (page != null) {
            PageFriendsWithReqAndExh.onRequestTaskFinished(page, result, error, userId, accept);
            if (dialog != null && !page.isFinishing()) {
                dialog.cancel();
            }
            page = null;
        }
    }
}
