/*
 * Sends a collect request for a special in the background while a progress dialog is shown.
 * onPreExecute reads the URL from the detail page and shows the dialog. doInBackground calls
 * checkStatus on that URL. onPostExecute hands the result and any caught exception to the page and
 * then closes the dialog. Cancelling resets the page's collect state instead.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class SpecialCollectTask2 extends AsyncTask {
	private Exception error = null;
	private String requestUrl;
	private PageSpecialDetail detail;
	private MyProgressDialog progressDialog;

	public SpecialCollectTask2(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	protected void onPreExecute() {
		if (detail != null) {
			// The URL is read on the UI thread before the background step starts, so request()
			// only ever uses this stored value.
			requestUrl = PageSpecialDetail.getCollectUrl(detail);
			progressDialog = new MyProgressDialog(detail,
					detail.getString(R.string.page_special_add_collect_ing), this);
			progressDialog.show();
		}
	}

	protected ApiResult request() {
		if (detail == null)
			return new ApiResult();
		try {
			return ImageRequestManager.getInstance().checkStatus(requestUrl);
		} catch (Exception e) {
			// The exception is kept for deliverResult, and an empty ApiResult takes the place of
			// the missing response.
			this.error = e;
			return new ApiResult();
		}
	}

	protected void deliverResult(ApiResult result) {
		if (detail != null) {
			PageSpecialDetail.handleCollectResult(detail, result, error);
			if (progressDialog != null && !detail.isFinishing()) {
				progressDialog.cancel();
			}
			// Clearing detail makes any later deliverResult or onCancelled call a no-op and
			// releases the activity.
			detail = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (detail != null) {
			PageSpecialDetail.resetCollectState(detail);
			if (progressDialog != null && !detail.isFinishing()) {
				progressDialog.cancel();
			}
			detail = null;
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
