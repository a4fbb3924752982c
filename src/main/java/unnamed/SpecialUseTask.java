/*
 * Sends the request to use a special at a POI with an auth key, in the background behind a
 * progress dialog, and reports to the detail page. onPreExecute builds the key from specialId,
 * poiId and authKey. fetchResult requests it on the worker thread and turns any exception into an
 * empty ApiResult, keeping the error. deliverResult or onCancelled then notify the page, close the
 * dialog and clear the page reference.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class SpecialUseTask extends AsyncTask<Void, Integer, ApiResult> {
	private PageSpecialDetail detail;

	private Exception error;

	private int specialId;

	private int poiId;
	
	/**
	 * 0 both when no key is needed and when the typed text could not be parsed as an int.
	 */
	private int authKey;

	private MyProgressDialog dialog;

	private String key;

	public SpecialUseTask(PageSpecialDetail detail, int specialId, int poiId, int authKey) {
		this.detail = detail;
		this.specialId = specialId;
		this.poiId = poiId;
		this.authKey = authKey;
	}

	@Override
	protected void onPreExecute() {
		if (detail != null) {
			key = PageSpecialDetail.buildUseUrl(detail, specialId, poiId, authKey);

			dialog = new MyProgressDialog(detail, detail
					.getString(R.string.page_special_use_special_sending), this);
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
			PageSpecialDetail.onUseComplete(detail, result, error);
			if (dialog != null && !detail.isFinishing()) {
				dialog.cancel();
			}
			detail = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (detail != null) {
			PageSpecialDetail.onUseTaskCancelled(detail);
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
