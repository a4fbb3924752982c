/*
 * Works like SpecialCollectTask2, but for PageSpeDetailNew. Under a progress dialog, it sends a
 * use request built from the special's id, its poi id and the send type. It then reports either
 * the result and any exception, or the cancellation, back to the page.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpeDetailNew;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class SpecialSendTask extends AsyncTask {
	/**
	 * Passed to buildUrl unchanged; this task never interprets it.
	 */
	private int sendType;
	private PageSpeDetailNew activity = null;
	private Exception error = null;
	private String requestUrl;
	private Special special;
	private MyProgressDialog progressDialog;

	public SpecialSendTask(PageSpeDetailNew requestActivity,
			Special temSpecial, int type) {
		activity = requestActivity;
		special = temSpecial;
		sendType = type;
	}

	@Override
	protected void onPreExecute() {
		if (activity != null) {
			// special is dereferenced here, so constructing the task with a null special throws
			// NullPointerException when it executes.
			requestUrl = PageSpeDetailNew.buildUrl(activity, special.specialId,
					special.poiId, sendType);
			progressDialog = new MyProgressDialog(activity,
					activity.getString(R.string.page_special_use_special_sending),
					this);
			progressDialog.show();
		}
	}

	protected ApiResult request() {
		if (activity == null)
			return new ApiResult();
		try {
			return ImageRequestManager.getInstance().checkStatus(requestUrl);
		} catch (Exception e) {
			// Only request() sets error, so a null error tells the page the request itself did not
			// throw.
			this.error = e;
			return new ApiResult();
		}
	}

	protected void deliverResult(ApiResult result) {
		if (activity != null) {
			PageSpeDetailNew.handleUseResult(activity, result, error);
			if (progressDialog != null && !activity.isFinishing()) {
				progressDialog.cancel();
			}
			activity = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (activity != null) {
			// When cancelled, the page gets resetShareState and never receives a result object.
			PageSpeDetailNew.resetShareState(activity);
			if (progressDialog != null && !activity.isFinishing()) {
				progressDialog.cancel();
			}
			// Clearing activity makes later callbacks no-ops and releases the page.
			activity = null;
			super.onCancelled();
		}
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return request();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverResult((ApiResult) result);
	}
}
