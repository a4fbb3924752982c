/*
 * Deletes the selected messages of a PageMessageDetail in the background. A progress dialog is
 * shown first, then a delete URL is built from the page's selection, delete type, user id and
 * delete flag and checked through ImageRequestManager. The outcome or the cancellation is reported
 * back to the page. The page reference is cleared after the first report, so any later callback
 * does nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMessageDetail;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class PageMessageDeleteTask extends AsyncTask<Void, Void, ApiResult> {

	private PageMessageDetail page;
	private Exception error;
	private MyProgressDialog progressDialog;

	public PageMessageDeleteTask(PageMessageDetail page) {
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		if (page != null) {
			progressDialog = new MyProgressDialog(
					page,
					page.getString(R.string.message_deleteing),
					this);
			progressDialog.show();
		}
	}

	@Override
	protected ApiResult doInBackground(Void... params) {
		return deleteMessages();
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		deliverDeleteResult(result);
	}

	@Override
	protected void onCancelled() {
		if (page != null) {
			PageMessageDetail.onDeleteCancelled(page);
			if (progressDialog != null && !page.isFinishing()) {
				progressDialog.cancel();
			}
			page = null;
			super.onCancelled();
		}
	}

	protected ApiResult deleteMessages() {
		ApiResult result = null;
		// A null page or any exception gives an empty ApiResult, so onPostExecute never receives
		// null; the exception is kept in error and handed to the page.
		if (page == null) {
			result = new ApiResult();
		} else {
			try {
				String url = QKApiUtil.deleteMsgUrl(PageMessageDetail.getSelectedMessageIds(page),
						PageMessageDetail.getDeleteType(page),
						PageMessageDetail.getUserId(page),
						PageMessageDetail.getDeleteFlag(page));

				result = ImageRequestManager.getInstance().checkStatus(url);
			} catch (Exception e) {
				error = e;
				result = new ApiResult();
			}
		}

		return result;
	}

	protected void deliverDeleteResult(ApiResult result) {
		if (page != null) {
			PageMessageDetail.onDeleteFinished(page, result, error);
			// The dialog is cancelled only while the activity is not finishing.
			if (progressDialog != null && !page.isFinishing()) {
				progressDialog.cancel();
			}
			page = null;
		}
	}
}
