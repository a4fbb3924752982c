/*
 * Loads a user list for the in-common page in the background and passes it back together with any
 * error. The source key is captured on the UI thread in onPreExecute, but the page's mode and
 * checked flags are read during the background call. Mode 0 requests the list with the third
 * argument true, and any other mode with false. The page reference is cleared after a result or a
 * cancellation is delivered, so each task reports once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsInCommon;

public class InCommonLoadTask extends AsyncTask {

	private Exception error;

	private PageFriendsInCommon inCommon;

	private String sourceKey;

	@Override
	protected Object doInBackground(final Object[] params) {
		return this.loadInCommon();
	}

	@Override
	protected void onPostExecute(final Object result) {
		InCommonResult inCommonResult = (InCommonResult) result;
		this.applyInCommon(inCommonResult);
	}

	public InCommonLoadTask(PageFriendsInCommon inCommon) {
		this.inCommon = inCommon;
	}

	@Override
	protected void onPreExecute() {
		if (inCommon != null) {
			sourceKey = PageFriendsInCommon.getSourceKey(inCommon);
		}
	}

	protected InCommonResult loadInCommon() {
		InCommonResult result;
		if (inCommon == null) {
			result = new InCommonResult();
		} else {
			try {

				if (PageFriendsInCommon.getMode(inCommon) == 0) {
					ImageRequestManager manager = ImageRequestManager
							.getInstance();
					String key = sourceKey;
					result = manager.getUserList(key, false, true,
							PageFriendsInCommon.getCheckedFlags(inCommon));
				} else {
					ImageRequestManager manager = ImageRequestManager
							.getInstance();
					String key = sourceKey;
					result = manager.getUserList(key, false, false,
							PageFriendsInCommon.getCheckedFlags(inCommon));
				}

			} catch (Exception e) {
				// A failed request becomes an empty InCommonResult, and handleInCommonResult
				// receives the exception beside it.
				error = e;
				result = new InCommonResult();
			}
		}

		return result;
	}

	protected void applyInCommon(InCommonResult result) {
		if (inCommon != null) {
			PageFriendsInCommon page = inCommon;
			PageFriendsInCommon.handleInCommonResult(page, result, error);
			inCommon = null;
		}

	}

	protected void onCancelled() {
		if (inCommon != null) {
			PageFriendsInCommon page = inCommon;
			PageFriendsInCommon.onLoadCancelled(page);
			inCommon = null;
			super.onCancelled();
		}

	}
}
