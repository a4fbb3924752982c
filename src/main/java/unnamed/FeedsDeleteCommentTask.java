/*
 * Deletes one comment of the current feed record off the UI thread and is executed with a single
 * Integer comment id. onPreExecute shows progress. The background step builds the delete request
 * from that id and the page's dynamic key, then checks its status. onPostExecute reports the
 * result and any error to the page before hiding progress, and the page reference is cleared after
 * delivery or cancellation.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFeedsAction;

public class FeedsDeleteCommentTask extends AsyncTask {

	private PageFeedsAction action;

	private Exception error;

	private String commentId;

	public FeedsDeleteCommentTask(PageFeedsAction page) {
		action = page;
	}

	protected Object doInBackground(Object[] paramArrayOfParams) {
		return deleteComment((Integer[]) paramArrayOfParams);
	}

	protected void onPostExecute(Object object) {
		deliverDeleteResult((ApiResult) object);
	}

	protected void onPreExecute() {
		if (action != null) {
			PageFeedsAction.showProgress(action);
		}
	}

	protected ApiResult deleteComment(Integer[] paramArrayOfInteger) {
		Logger.getInstance().debug(
				PageFeedsAction.getLogTag(),
				(new StringBuilder()).append("DeleteCommentTask doInBackground")
						.toString());
		if (action == null) {
			return new ApiResult();
		} else {
			// commentId holds the request string built by deleteCommentUrl, not the numeric id
			// passed to execute.
			commentId = QKApiUtil.deleteCommentUrl(
					paramArrayOfInteger[0].intValue(),
					PageFeedsAction.getDynamicKey(action));
			try {
				return ImageRequestManager.getInstance().checkStatus(commentId);
			} catch (Exception e) {
				error = e;
				return new ApiResult();
			}
		}
	}

	protected void deliverDeleteResult(ApiResult result) {
		if (action != null) {
			PageFeedsAction.onCommentDeleted(action, result, error);
			PageFeedsAction.hideProgress(action);
			action = null;
		}
	}

	protected void onCancelled() {
		if (action != null) {
			PageFeedsAction.onDeleteCancelled(action);
			action = null;
			super.onCancelled();
		}
	}
}
