/*
 * Sends a user message for the detail page in the background behind a progress dialog.
 * onPreExecute builds the key from the message, and fetchResult requests it on the worker thread.
 * deliverResult or onCancelled then report to the page, close the dialog unless the activity is
 * finishing, and clear the page reference.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class SpecialMessageTask extends AsyncTask<Void, Integer, ApiResult> {
	private PageSpecialDetail detail;

	private Exception error;

	private String message;

	private MyProgressDialog dialog;

	private String key;

	public SpecialMessageTask(PageSpecialDetail detail, String message) {
		this.detail = detail;
		this.message = message;
	}

	@Override
	protected void onPreExecute() {
		if (detail != null) {
			key = PageSpecialDetail.buildMessageUrl(detail, message);

			dialog = new MyProgressDialog(detail, detail
					.getString(R.string.page_special_send_msg_ing), this);
			dialog.show();
		}
	}

	protected ApiResult fetchResult() {
		ApiResult result = null;
		// When the page reference is null, an empty ApiResult is returned without any request.
		if (detail == null) {
			result = new ApiResult();
		} else {
			try {
				result = ImageRequestManager.getInstance().checkStatus(key);
			} catch (Exception e) {
				error = e;
				result = new ApiResult();
			}
		}
		return result;
	}

	protected void deliverResult(ApiResult result) {
		if (detail != null) {
			PageSpecialDetail.onMessageComplete(detail, result, error);
			// The dialog is left alone once the activity is finishing.
			if (dialog != null && !detail.isFinishing()) {
				dialog.cancel();
			}
			detail = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (detail != null) {
			PageSpecialDetail.onMessageTaskCancelled(detail);
			if (dialog != null && !detail.isFinishing()) {
				dialog.cancel();
			}
			detail = null;
			super.onCancelled();
		}
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return fetchResult();
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		deliverResult(result);
	}
}
