/*
 * Sends one user id in the background as the userIDs field to the ignore-contact URL. A caught
 * exception is kept in error and passed, with an empty ApiResult and the user id, to
 * onIgnoreResult; if the task is cancelled, onIgnoreCancelled is called instead. Either way
 * onTaskEnd follows and the page reference is cleared, so later callbacks do nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddFriends;

/**
 * 
 * @描述：忽略联系人时提交用户ID的任务
 * 
 */
public class FetchFriendListTask extends AsyncTask {
	private PageAddFriends page;
	private int userId;
	private Exception error;

	public FetchFriendListTask(PageAddFriends page, int userId) {
		this.page = page;
		this.userId = userId;
	}

	@Override
	protected void onPreExecute() {
		PageAddFriends.onTaskStart(this.page);
	}

	protected ApiResult fetchFriendList() {
		ApiResult result;
		if (this.page == null)
			result = new ApiResult();
		else {
			try {
				String url = QKApiUtil.ignoreContactUserUrl();
				// String.valueOf sends the id in decimal, so 42 is posted as "42".
				result = ImageRequestManager.getInstance().submitField(url, "userIDs", String.valueOf(this.userId));
			} catch (Exception e) {
				this.error = e;
				result = new ApiResult();
			}
			return result;
		}
				return result;
	}

	protected void deliverResult(ApiResult result) {
		if (this.page != null) {
			PageAddFriends.onIgnoreResult(this.page, result, this.error, this.userId);
			PageAddFriends.onTaskEnd(this.page);
			this.page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (this.page != null) {
			PageAddFriends.onIgnoreCancelled(this.page);
			PageAddFriends.onTaskEnd(this.page);
			this.page = null;
			super.onCancelled();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchFriendList();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ApiResult)result);
	}

}
