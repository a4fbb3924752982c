/*
 * Asks the server to unbind the user's mobile number in the background, then updates the settings
 * page on the UI thread. The request is a single do=unbindMobile parameter built into a URL by
 * QKApiUtil and sent with requestStatus. handleResult clears the page's unbinding flag, applies
 * the response and reports any error.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quararex.qieke.PageSettings;
import com.quararex.qieke.basetype.User;
import com.quararex.qieke.error.QKException;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

public class UnbindMobileTask extends AsyncTask<Object, Integer, ApiResult> {
	private PageSettings page;
	private Exception error;

	public UnbindMobileTask(PageSettings page) {
		this.page = page;
	}

	protected  ApiResult requestUnbind() {
		// The result stays null when the request throws, and handleResult checks for that.
		ApiResult result = null;

		List<SortableNameValuePair> parameters = new ArrayList<SortableNameValuePair>();
		parameters.add(new SortableNameValuePair("do", "unbindMobile"));

		String url = QKApiUtil.buildUrl(parameters);
		try {
			result = ImageRequestManager.getInstance().requestStatus(url);
		} catch (Exception e) {
			error = e;
		}
		return result;
	}

	protected void handleResult(ApiResult result) {
		super.onPostExecute(result);
		if (page != null) {
			PageSettings.setUnbinding(page, false);
			if (result != null && result.response != null && result.response.isOk()) {
				// Auto-login data is saved for every ok response, before the code is inspected.
				result.response.saveAutoLogin(page);
				// Code 100 clears the stored mobile, refreshes the bind text and marks the page
				// for refresh.
				if (result.response.isCode100()) {
					// 解绑手机成功
					User.updateMobile("");
					PageSettings.refreshBindText(page);
					PageSettings.setNeedsRefresh(page, true);
					Toast.makeText(page, R.string.common_operation_success, Toast.LENGTH_SHORT).show();
				} else if (result.response.hasResponseCode()) {
					if (result.response.isSpecialCode()) {
						// When the page handles a special code, this returns before error
						// reporting and before the page reference is cleared.
						if (result.response.handleResponse(page, result.response)) {
							return;
						}
					} else {
						// Any other coded response becomes a QKException, so it is shown through
						// the same path as request failures.
						error = new QKException(result.response.getMessage());
					}
				}
			}
			if (error!=null) {
				Logger.getInstance().error(PageSettings.getTag(), error);
				ErrorHandler.showError(page, error);
				// The error is cleared once it has been logged and shown.
				error = null;
			}
			page = null;
		}
	}

	@Override
	protected ApiResult doInBackground(Object... params) {
		return requestUnbind();
	}
	
	@Override
	protected void onPostExecute(ApiResult result) {
		handleResult(result);
	}
}
