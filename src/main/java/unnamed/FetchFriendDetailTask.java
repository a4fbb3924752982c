/*
 * Loads the friend count data for the add-friends page in the background while a progress dialog
 * is shown. onPreExecute reports the start, shows the dialog and reads the request key on the UI
 * thread, and doInBackground then queries with that key. The result and any caught exception go to
 * onDetailResult; if the task is cancelled, onTaskCancelled receives code 1 instead. Both end
 * paths close the dialog unless the page is finishing, call onTaskEnd and drop the page reference,
 * so a second callback does nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddFriends;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

/**
 * 获得好友信息类
 */
public class FetchFriendDetailTask extends AsyncTask {
	private PageAddFriends page;
	private String requestKey;
	private MyProgressDialog progressDialog;
	private Exception error;

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchFriendDetail();
	}

	@Override
	protected void onPostExecute(Object result) {
		deliverDetail((QueryResult)result);
	}

	public FetchFriendDetailTask(PageAddFriends page) {
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		if (this.page != null) {
			PageAddFriends.onTaskStart(this.page);
			this.progressDialog = new MyProgressDialog(this.page, page.getString(R.string.comment_loading), this);
			this.progressDialog.show();
			this.requestKey = PageAddFriends.getDetailRequestKey(page);
		}
	}

	protected QueryResult fetchFriendDetail() {
		QueryResult resultQuery;
		if (this.page == null)
			resultQuery = new QueryResult();
		else
			try {
				resultQuery = ImageRequestManager.getInstance().getFriendCount(this.requestKey);
			} catch (Exception e) {
				// The exception is kept and an empty QueryResult is returned, so onPostExecute
				// still runs and onDetailResult sees the failure.
				this.error = e;
				resultQuery = new QueryResult();
			}
		return resultQuery;
	}

	// 更新好友总数
	protected void deliverDetail(QueryResult result) {
		if (this.page != null) {
			PageAddFriends.onDetailResult(this.page, result, this.error);
			if ((this.progressDialog != null) && (!this.page.isFinishing()))
				this.progressDialog.cancel();
			PageAddFriends.onTaskEnd(this.page);
			this.page = null;
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (this.page != null) {
			PageAddFriends.onTaskCancelled(this.page, 1);
			if ((this.progressDialog != null) && (!this.page.isFinishing())) {
				this.progressDialog.cancel();
			}
			PageAddFriends.onTaskEnd(this.page);
			this.page = null;
		}
	}
}
