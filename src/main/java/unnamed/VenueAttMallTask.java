/*
 * Fetches the venue page's attMall result in the background. onPreExecute reads the request key
 * from the page on the UI thread. doInBackground passes it to ImageRequestManager.checkStatus,
 * catching any exception. onPostExecute hands the result and the caught error to
 * PageVenue.onAttMallLoaded. Cancellation calls PageVenue.onAttMallTaskCancelled instead. The page
 * reference is cleared after either path, so each task reports at most once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageVenue;

public class VenueAttMallTask extends AsyncTask<Void, Object, ApiResult> {
	private PageVenue pageVenue;

	private String attMallKey;

	/**
	 * Set on the background thread only when checkStatus throws; a null result with a non-null
	 * error marks a failed request at delivery.
	 */
	private Exception error;

	@Override
	protected ApiResult doInBackground(Void... params) {
		return loadAttMall();
	}

	@Override
	protected void onPostExecute(ApiResult apiResult) {
		deliverAttMall(apiResult);
	}

	public VenueAttMallTask(PageVenue pageVenue) {
		this.pageVenue = pageVenue;
	}

	@Override
	protected void onPreExecute() {
		if (pageVenue != null) {
			attMallKey = PageVenue.getAttMallRequestParam(pageVenue);
		}
	}

	protected ApiResult loadAttMall() {
		Logger.getInstance().debug(PageVenue.getLogTag(), "AttMallTask doInBackground");
		// With no page there is nothing to report to, so no request is made and null is returned.
		if (pageVenue == null) {
			return null;
		} else {
			try {
				ImageRequestManager mgr = ImageRequestManager.getInstance();
				return mgr.checkStatus(attMallKey);
			} catch (Exception ex) {
				error = ex;
				return null;
			}
		}
	}

	protected void deliverAttMall(ApiResult apiResult) {
		if (pageVenue != null) {
			PageVenue.onAttMallLoaded(pageVenue, apiResult, error);

			pageVenue = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (pageVenue != null) {

			PageVenue.onAttMallTaskCancelled(pageVenue);

			pageVenue = null;
			super.onCancelled();
		}
	}
}
