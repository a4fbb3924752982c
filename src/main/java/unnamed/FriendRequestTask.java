package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsWithReqAndExh;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

/**
 * AsyncTask to request friends.
 */
public class FriendRequestTask extends AsyncTask<Void, Void, ApiResult> {
    private PageFriendsWithReqAndExh page;
    private String token;
    private Exception error;
    private MyProgressDialog progressDialog;

    public FriendRequestTask(final PageFriendsWithReqAndExh page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            progressDialog = new MyProgressDialog(page, page
                    .getString(R.string.me_friends_request_ing), this);
            progressDialog.show();
            // beforeRequest must run before the token is read.
            PageFriendsWithReqAndExh.beforeRequest(page);
            token = PageFriendsWithReqAndExh.getRequestToken(page);
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return requestFriends();
    }

    /**
     * Never returns null. A missing page or a failure gives an empty result.
     */
    protected ApiResult requestFriends() {
        ApiResult result = null;

        if (page == null) {
            result = new ApiResult();
        } else {
            try {
                final StringBuffer sBuffer = new StringBuffer();
                // Ids are joined with commas and no trailing comma, so 5, 8, 13 gives "5,8,13".
                int size = PageFriendsWithReqAndExh.getFriendsList(page).size();
                for (int i = 0; i < size; i++) {
                    User user = PageFriendsWithReqAndExh.getFriendsList(page).get(i);

                    sBuffer.append(user.getUserId());
                    if (i != size - 1) {
                        sBuffer.append(",");
                    }
                }
                // The token is passed where other tasks pass a request URL.
                result = ImageRequestManager.getInstance().submitField(token,
                        "userIDs", sBuffer.toString());
            } catch (Exception e) {
                // Failures are logged here and not stored in error.
                Logger.getInstance().error(PageFriendsWithReqAndExh.getLogTag(), e);
                result = new ApiResult();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onFriendsRequested(result);
    }

    protected void onFriendsRequested(final ApiResult result) {
        if (page != null) {
            PageFriendsWithReqAndExh.handleRequestResponse(page, result, error);
            // The response is handled first. The dialog is closed only while the activity is not
            // finishing.
            if (progressDialog != null && !page.isFinishing()) {
                progressDialog.cancel();
            }

            page = null; // to indicate the request is finished so that it's
                         // safe to access back stuff
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            // Cancelling reports through onRequestCancelled. A repeat call does nothing once page
            // is null.
            PageFriendsWithReqAndExh.onRequestCancelled(page);
            if (progressDialog != null && !page.isFinishing()) {
                progressDialog.cancel();
            }

            page = null; // to indicate the request is finished so that it's
                         // safe to access back stuff
            super.onCancelled();
        }
    }
}
