/*
 * Sends a coupon email request in the background while a progress dialog is shown, then hands the
 * result and any caught exception to the detail page. onPreExecute builds the request key and
 * shows the dialog on the UI thread, and doInBackground calls fetchResult. Then onPostExecute or
 * onCancelled reports to the page, closes the dialog unless the activity is finishing, and drops
 * the page reference.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class CouponEmailTask extends AsyncTask<Void, Integer, ApiResult> {
	private PageSpecialDetail detail;

	private Exception error;

	private String email;

	private MyProgressDialog dialog;

	private String key;

	public CouponEmailTask(PageSpecialDetail detail, String email) {
		this.detail = detail;
		this.email = email;
	}

	@Override
	protected void onPreExecute() {
		if (detail != null) {
			// The key must be built here, before fetchResult reads it on the worker thread.
			key = PageSpecialDetail.buildEmailUrl(detail, email);

			dialog = new MyProgressDialog(detail, detail
					.getString(R.string.coupon_send_email_ing), this);
			dialog.show();
		}
	}

	protected ApiResult fetchResult() {
		ApiResult result = null;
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
			PageSpecialDetail.onEmailComplete(detail, result, error);
			if (dialog != null && !detail.isFinishing()) {
				dialog.cancel();
			}
			// Clearing detail makes any later delivery or cancel callback do nothing.
			detail = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (detail != null) {
			PageSpecialDetail.onEmailTaskCancelled(detail);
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
