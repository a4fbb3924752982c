/*
 * Submits the type value as the userIDs field to the add-request URL built with argument 0, then
 * passes the result and any error to the dynamic list page. The loading toggle made in the
 * constructor is reversed on completion or cancellation. Clearing owner afterwards makes each task
 * report only once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsDynamicList;

public class UserIdsLoadTask extends AsyncTask {
	private PageFriendsDynamicList owner;
	private Exception error;
	private int type;
	
	
	
	protected Object doInBackground(Object[] params) {
		return this.loadUserIds();
	}

	protected void onPostExecute(Object result) {
		this.applyUserIds((ApiResult) result);
	}

	public UserIdsLoadTask(PageFriendsDynamicList owner, int type) {
		this.owner = owner;
		PageFriendsDynamicList.toggleLoading(this.owner);
		this.type = type;
	}

	protected ApiResult loadUserIds() {
		ApiResult result;
		// With no owner, an empty result is returned and no request is made.
		if (this.owner == null) {
			result = new ApiResult();
		} else {
			try {

				String url = QKApiUtil.addRequestUrl(0);
				ImageRequestManager manager = ImageRequestManager.getInstance();
				String field = "userIDs";
				String value = String.valueOf(this.type);
				result = manager.submitField(url, field, value);

			} catch (Exception e) {
				// The exception is kept for handleUserIds and an empty ApiResult stands in for the
				// failed response.
				this.error = e;
				result = new ApiResult();
			}
		}

		return result;
	}

	protected void applyUserIds(ApiResult result) {
		if (this.owner != null) {
			PageFriendsDynamicList owner = this.owner;
			Exception error = this.error;
			int type = this.type;
			PageFriendsDynamicList.handleUserIds(owner, result, error);
			PageFriendsDynamicList.toggleLoading(this.owner);
			this.owner = null;
		}

	}

	protected void onCancelled() {
		if (this.owner != null) {
			PageFriendsDynamicList.onUserIdsCancelled(this.owner);
			PageFriendsDynamicList.toggleLoading(this.owner);
			this.owner = null;
			super.onCancelled();
		}

	}
}
