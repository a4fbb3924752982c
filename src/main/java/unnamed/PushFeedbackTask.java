/*
 * Posts feedback for one special id in the background behind a progress dialog and reports the
 * outcome to the detail page. onPreExecute builds the key from the id, and fetchFeedback requests
 * it on the worker thread, turning a missing page or an exception into an empty ApiResult.
 * deliverFeedback or onCancelled then notify the page, close the dialog unless the activity is
 * finishing, and null the page so the task reports at most once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class PushFeedbackTask extends AsyncTask<Void, Integer, ApiResult> {
	private PageSpecialDetail detail;

	private Exception error;

	private int specialId;

	private MyProgressDialog dialog;

	private String key;

	public PushFeedbackTask(PageSpecialDetail detail, int specialId) {
		this.detail = detail;
		this.specialId = specialId;
	}

	@Override
	protected void onPreExecute() {
		if (detail != null) {
			key = PageSpecialDetail.buildFeedbackUrl(detail, specialId);

			dialog = new MyProgressDialog(detail, detail
					.getString(R.string.page_special_push_feed_back_ing), this);
			dialog.show();
		}
	}

	protected ApiResult fetchFeedback() {
		ApiResult result = null;
		if (detail == null) {
			result = new ApiResult();
		} else {
			try {
				result = ImageRequestManager.getInstance().checkStatus(key);
			} catch (Exception e) {
				// The exception is kept so deliverFeedback can pass it to onFeedbackComplete along
				// with the empty result.
				error = e;
				result = new ApiResult();
			}
		}
		return result;
	}

	protected void deliverFeedback(ApiResult result) {
		if (detail != null) {
			PageSpecialDetail.onFeedbackComplete(detail, result, error);
			if (dialog != null && !detail.isFinishing()) {
				dialog.cancel();
			}
			detail = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (detail != null) {
			PageSpecialDetail.onFeedbackTaskCancelled(detail);
			if (dialog != null && !detail.isFinishing()) {
				dialog.cancel();
			}
			detail = null;
			super.onCancelled();
		}
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return fetchFeedback();
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		deliverFeedback(result);
	}
}
