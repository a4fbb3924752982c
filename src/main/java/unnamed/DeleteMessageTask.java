/*
 * Deletes one message in the background. The group and target ids are fixed when the task is built
 * rather than read from the screen later. It otherwise follows the same sequence as the group
 * delete: a progress dialog before the request, the result and any exception passed to the screen
 * afterwards, and the page reference dropped on completion or cancellation.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageMSG;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class DeleteMessageTask extends AsyncTask {
	private PageMSG page;
	private int groupId;
	private int targetId;
	private Exception error;
	private MyProgressDialog progressDialog;

    public DeleteMessageTask(PageMSG page, int groupId, int targetId) {
        this.page = page;
        this.groupId = groupId;
        this.targetId = targetId;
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
		return deleteMessage();
	}

	@Override
	protected void onPostExecute(Object apiresult) {
		this.onMessageDeleted((ApiResult)apiresult);
	}

	protected ApiResult deleteMessage() {
		ApiResult result;

		// A null page skips the request and yields an empty result, which onMessageDeleted then
		// ignores.
		if (this.page == null) result = new ApiResult();
		else {
			try {
            	int refPage = PageMSG.getRefPage(this.page);

            	String url = QKApiUtil.deleteMsgUrl(this.groupId, this.targetId, 0, refPage);
				result = ImageRequestManager.getInstance().checkStatus(url);
			} catch (Exception e) {
				this.error = e;
				result = new ApiResult();
			}
		}

		return result;
	}

	protected void onMessageDeleted(ApiResult result) {
		if (this.page != null) {
			// The constructor's groupId is passed back so the screen can tell which item the
			// result refers to.
			PageMSG.handleMessageDeleteResult(this.page, result, this.error, this.groupId);

			if (this.progressDialog != null && !this.page.isFinishing()) {
				this.progressDialog.cancel();
			}
			this.page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (this.page != null) {
			// Clears deleteMessageLoading so that startDeleteMessage can start another task.
			PageMSG.getTaskController(this.page).setDeleteMessageLoading(false);
			if (this.progressDialog != null && !this.page.isFinishing()) {
				this.progressDialog.cancel();
			}
			this.page = null;
			super.onCancelled();
		}
	}
}
