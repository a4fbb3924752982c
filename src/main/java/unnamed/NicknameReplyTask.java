package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddFriendsByNickname;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

/**
 * Answers one user's friend request (do=handleRequest, state 1 accepts, 0 denies) behind a
 * progress dialog.
 */
public class NicknameReplyTask extends AsyncTask<Void, Void, ApiResult> {
    private PageAddFriendsByNickname page;
    private int userId;
    private int reply;
    private Exception error;

    public NicknameReplyTask(PageAddFriendsByNickname page, int userId, int reply) {
        this.page = page;
        this.userId = userId;
        this.reply = reply;
    }

    @Override
    protected void onPreExecute() {
        if (page != null) {
            PageAddFriendsByNickname.showLoading(page);
            PageAddFriendsByNickname.setProgressDialog(page, new MyProgressDialog(page, page.getString(reply == 1 ? R.string.me_friends_request_ing : R.string.me_friends_request_deny_ing), this));
            PageAddFriendsByNickname.getProgressDialog(page).show();
        }
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        if (page == null) {
            return new ApiResult();
        }
        try {
            return ImageRequestManager.getInstance().checkStatus(QKApiUtil.handleRequestUrl(userId, reply, 0));
        } catch (Exception e) {
            error = e;
            return new ApiResult();
        }
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        if (page != null) {
            PageAddFriendsByNickname.onReplyResult(page, result, error, userId, reply);
            if (!page.isFinishing()) {
                PageAddFriendsByNickname.getProgressDialog(page).cancel();
            }
            page = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (page != null) {
            PageAddFriendsByNickname.finishReply(page);
            if (!page.isFinishing()) {
                PageAddFriendsByNickname.getProgressDialog(page).cancel();
            }
            page = null;
            super.onCancelled();
        }
    }
}
