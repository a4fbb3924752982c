/*
 * Sends one push-feedback choice for the detail screen in the background. onPreExecute builds the
 * request key from the push type with buildSpecialActionUrl and shows a progress dialog.
 * doInBackground sends the key through ImageRequestManager.checkStatus. The result or a
 * cancellation is reported once, which closes the dialog and clears detail.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageGroupbuyDetail;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class PushFeedbackTask2 extends AsyncTask<Void, Void, ApiResult> {

	private PageGroupbuyDetail detail;
	private int pushType;
	private MyProgressDialog progressDialog;
	private String key;
	private Exception exception;

	public PushFeedbackTask2(PageGroupbuyDetail detail, int pushType) {
		this.detail = detail;
		this.pushType = pushType;
	}

	@Override
	protected void onPreExecute() {
		if (detail != null) {
			key = PageGroupbuyDetail.buildSpecialActionUrl(detail, pushType);
			progressDialog = new MyProgressDialog(detail, detail.getString(
	    			R.string.page_special_push_feed_back_ing), this);
	    	progressDialog.show();
		}
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		ApiResult result = null;
		// With a null detail, onPreExecute built no key, so an empty ApiResult is returned without
		// a request.
		if (detail == null) {
			return new ApiResult();
		}
		try {
			result = ImageRequestManager.getInstance().checkStatus(key);
		} catch (Exception e) {
			// The exception is kept for handleFeedback, which passes it with the empty result to
			// onFeedbackResult.
			exception = e;
			result = new ApiResult();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(ApiResult result) {
		handleFeedback(result);
	}
	
	@Override
    protected void onCancelled() {
        if (detail != null) {
    		PageGroupbuyDetail.stopFeedbackLoading(detail);
    		if (progressDialog != null && !detail.isFinishing()) {
				progressDialog.cancel();
			}
			detail = null;
			super.onCancelled();
		}
    }
	
	// handle result
	protected void handleFeedback(ApiResult result) {
		if (detail != null) {
			PageGroupbuyDetail.onFeedbackResult(detail, result, exception);
			if (progressDialog != null && !detail.isFinishing()) {
				progressDialog.cancel();
			}
			detail = null;
		}
	}

}
