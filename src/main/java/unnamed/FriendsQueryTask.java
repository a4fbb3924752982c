/*
 * Fetches a friend count in the background for the dynamic list page and reports it back with the
 * tag the query was started for. onPreExecute reads the query key from the page on the UI thread
 * before the background work runs. The owner reference is cleared after a result or a cancellation
 * is delivered, so each task reports to the page at most once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsDynamicList;

public class FriendsQueryTask extends AsyncTask {

	private String key;

	private PageFriendsDynamicList owner;

	private String tag;

	private Exception error;

	@Override
	protected Object doInBackground(Object[] params) {
		return this.loadQuery();
	}

	@Override
	protected void onPostExecute(Object result) {
		QueryResult queryResult = (QueryResult) result;
		this.applyQuery(queryResult);
	}

	public FriendsQueryTask(PageFriendsDynamicList owner, String tag) {
		this.owner = owner;
		this.tag = tag;
	}

	@Override
	protected void onPreExecute() {
		if (owner != null) {
			// If owner is null the key stays null, but loadQuery then makes no request.
			key = PageFriendsDynamicList.getQueryKey(owner);
		}
	}

	protected QueryResult loadQuery() {
		QueryResult result;
		if (owner == null) {
			result = new QueryResult();
		} else {
			try {

				ImageRequestManager manager = ImageRequestManager.getInstance();
				String queryKey = this.key;
				result = manager.getFriendCount(queryKey);

			} catch (Exception e) {
				// The error is delivered later with an empty QueryResult, so handleQuery sees
				// both.
				error = e;
				result = new QueryResult();
			}
		}

		return result;
	}

	protected void applyQuery(QueryResult result) {
		if (owner != null) {
			PageFriendsDynamicList page = owner;
			Exception loadError = error;
			String queryTag = tag;
			PageFriendsDynamicList.handleQuery(page, result, loadError, queryTag);
			owner = null;
		}

	}

	protected void onCancelled() {
		if (owner != null) {
			PageFriendsDynamicList page = owner;
			PageFriendsDynamicList.onQueryCancelled(page);
			owner = null;
			super.onCancelled();
		}

	}
}
