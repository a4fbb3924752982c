package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsList;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

/**
 * AsyncTask to remove a friend.
 */
public class FriendRemoveTask extends AsyncTask<Void, Void, ApiResult> {
    private PageFriendsList friendsList;
    private int userId;
    private Exception error;
    private MyProgressDialog progressDialog;

    public FriendRemoveTask(final PageFriendsList pageFriendsList, final int userId) {
        super();

        this.friendsList = pageFriendsList;
        this.userId = userId;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created only when there is a page to attach it to.
        if (friendsList != null) {
            progressDialog = new MyProgressDialog(friendsList, friendsList
                    .getString(R.string.me_friends_remove_ing), this);
            progressDialog.show();
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return removeFriend();
    }

    /**
     * Never returns null. A failure gives an empty result, and the exception is kept in error.
     */
    protected ApiResult removeFriend() {
        ApiResult localApiResult = null;
        if (friendsList == null) {
            localApiResult = new ApiResult();
        } else {
            try {
                // The URL is built from getUserIdForRemove. The friend to remove goes in the
                // userIDs field as decimal text.
                String requestUrl = QKApiUtil.removeFriendUrl(PageFriendsList.getUserIdForRemove(friendsList));
                localApiResult = ImageRequestManager.getInstance().submitField(requestUrl,
                        "userIDs", String.valueOf(userId));
            } catch (Exception e) {
                error = e;
                localApiResult = new ApiResult();
            }
        }
        return localApiResult;
    }

    @Override
    protected void onPostExecute(final ApiResult result) {
        onFriendRemoved(result);
    }

    protected void onFriendRemoved(final ApiResult result) {
        if (friendsList != null) {
            // The response is handled before the dialog closes. Closing is skipped once the
            // activity is finishing.
            PageFriendsList.handleRemoveResponse(friendsList, result, error, userId);
            if (progressDialog != null && !friendsList.isFinishing())
                progressDialog.cancel();

            friendsList = null; // to indicate the request is finished so that
                                // it's safe to access back stuff
        }
    }

    @Override
    protected void onCancelled() {
        if (friendsList != null) {
            // Cancelling reports through onRemoveCancelled instead of handleRemoveResponse. A
            // repeat call does nothing because friendsList is then null.
            PageFriendsList.onRemoveCancelled(friendsList);
            if (progressDialog != null && !friendsList.isFinishing())
                progressDialog.cancel();

            friendsList = null; // to indicate the request is finished so that
                                // it's safe to access back stuff
            super.onCancelled();
        }
    }
}
