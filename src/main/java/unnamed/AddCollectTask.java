/*
 * Sends one add-to-collection request for a PageGroupbuyDetail screen without blocking the UI
 * thread. onPreExecute builds the request key with PageGroupbuyDetail.buildActionUrl and shows a
 * progress dialog. doInBackground passes that key to ImageRequestManager.checkStatus.
 * onPostExecute or onCancelled then report back to the screen and close the dialog. Both clear
 * detail, so whichever runs first is the only one that reaches the screen.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageGroupbuyDetail;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class AddCollectTask extends AsyncTask<Void, Void, ApiResult> {
	
	private PageGroupbuyDetail detail;
	private int specialId, poiId;
	private MyProgressDialog progressDialog;
	private String key;
	private Exception exception;

	public AddCollectTask(PageGroupbuyDetail detail, int specialId, int poiId) {
		this.detail = detail;
		this.specialId = specialId;
		this.poiId = poiId;
	}

	@Override
	protected void onPreExecute() {
		if (detail != null) {
			key = PageGroupbuyDetail.buildActionUrl(detail, specialId, poiId);
	    	progressDialog = new MyProgressDialog(detail, detail.getString(
	    			R.string.page_special_add_collect_ing), this);
	    	progressDialog.show();
		}
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		ApiResult result = null;
		// With a null detail, onPreExecute built no key, so an empty ApiResult is returned without
		// sending a request.
		if (detail == null) {
			return new ApiResult();
		}
		try {
			result = ImageRequestManager.getInstance().checkStatus(key);
		} catch (Exception e) {
			// The exception is kept for handleResult, which passes it to onAddCollectResult along
			// with the empty result.
			exception = e;
			result = new ApiResult();
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(ApiResult result) {
		handleResult(result);
	}
	
	@Override
    protected void onCancelled() {
        if (detail != null) {
			PageGroupbuyDetail.stopCollectLoading(detail);
			if (progressDialog != null && !detail.isFinishing()) {
				progressDialog.cancel();
			}
			detail = null;
			super.onCancelled();
		}
    }
	
	// handle result
	protected void handleResult(ApiResult result) {
		if (detail != null) {
			PageGroupbuyDetail.onAddCollectResult(detail, result, exception);
			if (progressDialog != null && !detail.isFinishing()) {
				progressDialog.cancel();
			}
			detail = null;
		}
	}

}
