package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddFriendsByNickname;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

/**
 * Sends a friend request to one user (do=addRequest) behind a progress dialog.
 */
public class NicknameRequestTask extends AsyncTask<Void, Void, ApiResult> {
    private PageAddFriendsByNickname page;
    private int userId;
    private Exception error;

    public NicknameRequestTask(PageAddFriendsByNickname page, int userId) {
        this.page = page;
        this.userId = userId;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            PageAddFriendsByNickname.showLoading(page);
            PageAddFriendsByNickname.setProgressDialog(page, new MyProgressDialog(page, page.getString(R.string.me_send_request_ing), this));
            PageAddFriendsByNickname.getProgressDialog(page).show();
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        if (page == null) {
            return new ApiResult();
        }
        try {
            return ImageRequestManager.getInstance().submitField(QKApiUtil.addRequestUrl(0), "userIDs", String.valueOf(userId));
        } catch (Exception e) {
            error = e;
            return new ApiResult();
        }
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        if (page != null) {
            PageAddFriendsByNickname.onSendRequestResult(page, result, error, userId);
            if (!page.isFinishing()) {
                PageAddFriendsByNickname.getProgressDialog(page).cancel();
            }
            page = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            PageAddFriendsByNickname.finishSendRequest(page);
            if (!page.isFinishing()) {
                PageAddFriendsByNickname.getProgressDialog(page).cancel();
            }
            page = null;
            super.onCancelled();
        }
    }
}
