/*
 * Runs one collect request for the special at an index off the UI thread while a progress dialog
 * is shown. onPreExecute builds the URL and shows the dialog on the UI thread, and doInBackground
 * sends the request through checkStatus. onPostExecute passes the result and any caught exception
 * to handleCollectResult. Finishing or cancelling nulls the page reference, so the page hears from
 * a task only once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpeDetailNew;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class SpecialCollectTask extends AsyncTask<Object, Integer, ApiResult> {
	private PageSpeDetailNew page;
	private Exception error;
	private MyProgressDialog progressDialog;
	private String requestUrl;
	private int index;

	@Override
	protected void onPreExecute() {
		if (page != null) {
			requestUrl = PageSpeDetailNew.buildSpecialUrl(page, index);
			progressDialog = new MyProgressDialog(page, page.getString(R.string.page_special_add_collect_ing), this);
			progressDialog.show();
		}
	}

	protected ApiResult collectInBackground() {
		ApiResult result;
		if (page == null) {
			result = new ApiResult();
		} else {
			try {
				// A failure is stored in error and an empty ApiResult is returned, so
				// onPostExecute still runs and the page receives both.
				result = ImageRequestManager.getInstance().checkStatus(requestUrl);
			} catch (Exception e) {
				error = e;
				result = new ApiResult();
			}
		}
		return result;
	}

	protected void onCollectDone(ApiResult result) {
		if (page != null) {
			PageSpeDetailNew.handleCollectResult(page, result, error, index);
			// The dialog is cancelled only while the page is not finishing.
			if (progressDialog != null && !page.isFinishing()) {
				progressDialog.cancel();
			}
			page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (page != null) {
			// A cancelled collect resets the page's collect state and delivers no result.
			PageSpeDetailNew.resetCollectState(page);
			if (progressDialog != null && !page.isFinishing()) {
				progressDialog.cancel();
			}
			page = null;
			super.onCancelled();
		}
	}

	public SpecialCollectTask(PageSpeDetailNew page, int index) {
		this.page = page;
		this.index = index;
	}

	@Override
	protected ApiResult doInBackground(Object... arg0) {
		return collectInBackground();
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		onCollectDone(result);
	}
}
