/*
 * Sends the attend or remove request for the brand off the UI thread while a progress dialog is
 * shown. onPreExecute runs on the UI thread, builds the request string and shows the dialog.
 * doInBackground passes that string to checkStatus. onPostExecute or onCancelled then reports to
 * the page and closes the dialog. A thrown exception is stored and paired with an empty ApiResult
 * instead of escaping.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageBrandDetail;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class BrandDetailAttendTask extends AsyncTask<Void, Void, ApiResult> {
	private MyProgressDialog progressDialog;
	private PageBrandDetail detail;
	private String brandId;
	private Exception error;

	public BrandDetailAttendTask(PageBrandDetail detail) {
		this.detail = detail;
	}

	@Override
	protected void onPreExecute() {
		if (detail != null) {
			brandId = PageBrandDetail.buildAttendUrl(detail);

			// the progress message depends on whether the brand is already attended
			int messageId = PageBrandDetail.getBrand(detail).attention ?
					R.string.page_special_remove_brand_ing : R.string.page_special_attend_brand_ing;
			progressDialog = new MyProgressDialog(detail, detail.getString(messageId), this);
			progressDialog.show();
		}
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return loadBrandInfo();
	}

	protected ApiResult loadBrandInfo() {
		ApiResult result;
		// A null page gives an empty result and sends no request.
		if (detail == null)
			result = new ApiResult();
		else {
			try {
				result = ImageRequestManager.getInstance().checkStatus(brandId);
			} catch (Exception ex) {
				error = ex;
				result = new ApiResult();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		onBrandLoaded(result);
	}

	protected void onBrandLoaded(ApiResult result) {
		if (detail != null) {
			PageBrandDetail.onAttendResult(detail, result, error);
			// see if we should close the progress dialog
			if (progressDialog != null) {
				if (!detail.isFinishing())
					progressDialog.dismiss();
			}
			// Clearing the page reference turns a later onCancelled into a no-op, so the page is
			// told only once.
			detail = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (detail != null) {
			PageBrandDetail.stopAttendLoading(detail);
			// see if we should close the progress dialog
			if (progressDialog != null) {
				if (!detail.isFinishing())
					progressDialog.cancel();
			}
			detail = null;
			super.onCancelled();
		}
	}
}
