/*
 * Deletes a message group in the background for a PageMSG screen. onPreExecute shows a progress
 * dialog. doInBackground reads the group id, target id and referrer page from the screen and calls
 * the API. onPostExecute hands the result and any caught exception back to the screen. Completion
 * and cancellation both drop the page reference, and cancellation also clears the controller's
 * delete flag so that a later startDeleteGroup is accepted.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMSG;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.List;

public class DeleteGroupTask extends AsyncTask {
	private PageMSG page;
	private Exception error;
	private MyProgressDialog progressDialog;

    public DeleteGroupTask(PageMSG page) {
        this.page = page;
    }

	@Override
	protected void onPreExecute() {
		if (this.page != null) {
			this.progressDialog = new MyProgressDialog(this.page, this.page.getString(R.string.message_deleteing), this);
			this.progressDialog.show();
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return deleteGroup();
	}

	@Override
	protected void onPostExecute(Object apiresult) {
		this.onGroupDeleted((ApiResult)apiresult);
	}

	/**
	 * Runs on the worker thread and never throws: every path returns an ApiResult, and failures
	 * are reported through the error field instead.
	 */
	protected ApiResult deleteGroup() {
		ApiResult result;

		// With no page there is nothing to delete, so an empty ApiResult is returned and
		// onGroupDeleted ignores it.
		if (this.page == null) {
			result = new ApiResult();
		} else {
			try {
				// The ids are read from the screen when the worker runs, so values set just before
				// startDeleteGroup (message 6 in the handler) are the ones sent.
				int groupId = PageMSG.getDeleteGroupId(this.page);
				int targetId = PageMSG.getDeleteTargetId(this.page);
				int refPage = PageMSG.getRefPage(this.page);

				@SuppressWarnings("rawtypes")
				List params = new ArrayList();
				params.add(new SortableNameValuePair("do", "deleteMsgGroup"));
				params.add(new SortableNameValuePair("msgGroupId", String.valueOf(groupId)));
				params.add(new SortableNameValuePair("targetId", String.valueOf(targetId)));
				QKApiUtil.addRefParam(params, refPage);

				String url = QKApiUtil.buildUrl(params);
				result = ImageRequestManager.getInstance().checkStatus(url);
			} catch (Exception e) {
				this.error = e;
				result = new ApiResult();
			}
		}

		return result;
	}

	protected void onGroupDeleted(ApiResult result) {
		if (this.page != null) {
			PageMSG.handleGroupDeleteResult(this.page, result, this.error);

			// The dialog is cancelled only while the activity is not finishing.
			if (this.progressDialog != null && !this.page.isFinishing()) {
				this.progressDialog.cancel();
			}
			// Clearing page turns any later callback on this task into a no-op.
			this.page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (this.page != null) {
			// Resets the busy flag because the controller refuses a new group delete while it is
			// still set.
			PageMSG.getTaskController(this.page).setDeleteLoading(false);

			if (this.progressDialog != null && !this.page.isFinishing()) {
				this.progressDialog.cancel();
			}
			this.page = null;
			super.onCancelled();
		}
	}
}
