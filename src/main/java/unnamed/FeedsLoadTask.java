/*
 * Loads the detail of one feed record for the feed page. onPreExecute asks the page to build the
 * request key. The background fetch passes true as its last argument only when the page index is
 * 0. Afterwards the page receives the result, the error and the flags; progress is then hidden,
 * or, if an action was queued during the load, that mark is cleared and the action is run.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFeedsAction;

public class FeedsLoadTask extends AsyncTask {

	private PageFeedsAction action;

	private Exception error;

	/**
	 * Single-element array shared by the request builder, the fetch and onFeedsLoaded, so any of
	 * them can set the value the others read.
	 */
	boolean loadedFlags[];

	private String requestKey;

	public FeedsLoadTask(PageFeedsAction page) {
		loadedFlags = new boolean[1];
		action = page;
	}

	protected Object doInBackground(Object[] paramArrayOfParams) {
		return loadFeeds();
	}

	protected void onPostExecute(Object object) {
		deliverFeeds((DynamicDetailResult) object);
	}

	protected void onPreExecute() {
		if (action != null) {
			requestKey = PageFeedsAction.buildFeedsRequest(action, loadedFlags);
		}
	}

	protected DynamicDetailResult loadFeeds() {
		Logger.getInstance().debug(
				PageFeedsAction.getLogTag(),
				(new StringBuilder()).append("GetAttenFeedsTask doInBackground")
						.toString());
		if (action == null) {
			return new DynamicDetailResult();
		} else {
			try {
				if (PageFeedsAction.getPageIndex(action) == 0)
					return ImageRequestManager.getInstance().getDynamicDetail(
							requestKey, loadedFlags, false, true);
				else
					return ImageRequestManager.getInstance().getDynamicDetail(
							requestKey, loadedFlags, false, false);
			} catch (Exception e) {
				error = e;
				return new DynamicDetailResult();
			}
		}
	}

	protected void deliverFeeds(DynamicDetailResult result) {
		if (action != null) {
			PageFeedsAction.onFeedsLoaded(
					action,
					result,
					error,
					loadedFlags);
			if (!PageFeedsAction.hasPendingAction(action)) {
				PageFeedsAction.hideProgress(action);
			} else {
				PageFeedsAction.setPendingAction(action, false);
				PageFeedsAction.runPendingAction(action);
			}
			action = null;
		}
	}

	protected void onCancelled() {
		if (action != null) {
			PageFeedsAction.onLoadCancelled(action);
			action = null;
			super.onCancelled();
		}
	}

}
