/*
 * Sends the typed e-mail address to the server in the background for the detail page, with a
 * progress dialog shown meanwhile. onPreExecute builds the request URL from the address on the UI
 * thread, and doInBackground calls checkStatus. onPostExecute hands the result and any caught
 * exception to handleSendEmailResult. Finishing or cancelling clears the page reference, so the
 * page is reported to only once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpeDetailNew;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class SpecialEmailTask extends AsyncTask<Object, Integer, ApiResult> {
	private PageSpeDetailNew page;
	private Exception error;
	private MyProgressDialog progressDialog;
	private String requestUrl;
	private String email;

	public SpecialEmailTask(PageSpeDetailNew page, String email) {
		this.page = page;
		this.email = email;
	}

	@Override
	protected void onPreExecute() {
		if (page != null) {
			requestUrl = PageSpeDetailNew.buildUrlWithText(page, email);
			progressDialog = new MyProgressDialog(page, page.getString(R.string.coupon_send_email_ing), this);
			progressDialog.show();
		}
	}

	protected ApiResult sendEmailInBackground() {
		ApiResult result;
		if (page == null) {
			result = new ApiResult();
		} else {
			try {
				// Exceptions are kept in error instead of thrown, and an empty ApiResult stands
				// in, so the page always gets a result object.
				result = ImageRequestManager.getInstance().checkStatus(requestUrl);
			} catch (Exception e) {
				error = e;
				result = new ApiResult();
			}
		}
		return result;
	}

	protected void onSendEmailDone(ApiResult result) {
		if (page != null) {
			PageSpeDetailNew.handleSendEmailResult(page, result, error);
			// The dialog is cancelled only while the activity is not finishing.
			if (progressDialog != null && !page.isFinishing()) {
				progressDialog.cancel();
			}
			page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (page != null) {
			// On cancel, the page's e-mail state is reset instead of delivering a result.
			PageSpeDetailNew.resetEmailState(page);
			if (progressDialog != null && !page.isFinishing()) {
				progressDialog.cancel();
			}
			page = null;
			super.onCancelled();
		}
	}

	@Override
	protected ApiResult doInBackground(Object... arg0) {
		return sendEmailInBackground();
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		onSendEmailDone(result);
	}
}
