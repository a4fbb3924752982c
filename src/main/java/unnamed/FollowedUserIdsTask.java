/*
 * Submits the type value as the userIDs field to the ignore-contact-user URL in the background,
 * then hands the result to the dynamic list page. The constructor toggles the page's loading
 * state, and either completion or cancellation toggles it back, so the toggles pair up for each
 * task. The owner reference is cleared after delivery, so a later callback finds null and does
 * nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsDynamicList;

public class FollowedUserIdsTask

extends AsyncTask

{

	private PageFriendsDynamicList owner;

	private Exception error;

	private int type;

	@Override
	protected Object doInBackground(Object[] params) {
		return this.loadFollowedIds();
	}

	@Override
	protected void onPostExecute(Object result) {
		ApiResult apiResult = (ApiResult) result;
		this.applyFollowedIds(apiResult);
	}

	public FollowedUserIdsTask(PageFriendsDynamicList owner, int type) {
		this.owner = owner;
		PageFriendsDynamicList.toggleLoading(this.owner);
		this.type = type;
	}

	protected ApiResult loadFollowedIds() {
		ApiResult result;
		// With no owner there is nothing to report to, so an empty result is returned without a
		// request.
		if (this.owner == null) {
			result = new ApiResult();
		} else {
			try {

				String url = QKApiUtil.ignoreContactUserUrl();
				ImageRequestManager manager = ImageRequestManager.getInstance();
				String field = "userIDs";
				String value = String.valueOf(this.type);
				result = manager.submitField(url, field, value);

			} catch (Exception e) {
				// A failure becomes an empty ApiResult, and the page receives the stored exception
				// together with it.
				this.error = e;
				result = new ApiResult();
			}

		}

		return result;
	}

	protected void applyFollowedIds(ApiResult result) {
		if (this.owner != null) {
			PageFriendsDynamicList owner = this.owner;
			Exception error = this.error;
			int type = this.type;
			PageFriendsDynamicList.handleFollowedIds(owner, result, error);
			PageFriendsDynamicList.toggleLoading(this.owner);
			this.owner = null;
		}

	}

	protected void onCancelled() {
		if (this.owner != null) {
			PageFriendsDynamicList owner = this.owner;
			PageFriendsDynamicList.onFollowedCancelled(owner);
			PageFriendsDynamicList.toggleLoading(this.owner);
			this.owner = null;
			super.onCancelled();
		}

	}
}
