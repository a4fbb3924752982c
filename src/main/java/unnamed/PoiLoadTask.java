/*
 * Fetches nearby POIs for the map page in the background. onPreExecute resets the page's views.
 * doInBackground builds a location URL from the page's current coordinates and loads it.
 * onPostExecute passes the result, plus any caught exception, back to the page. If the task is
 * cancelled, it tells the page to stop locating instead.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialBDMap;

public class PoiLoadTask extends AsyncTask {
	/**
	 * Set to null after delivery or cancellation, so the task calls back into the page at most
	 * once and stops holding the activity.
	 */
	private PageSpecialBDMap page;
	private Exception error;

	public PoiLoadTask(PageSpecialBDMap page) {
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		if (this.page != null) {
			PageSpecialBDMap.resetViews(page);
		}
	}

	/**
	 * Runs on the worker thread. Any exception is stored in error and an empty PoiResult is
	 * returned, so the page learns of the failure through the error argument rather than a throw.
	 */
	protected PoiResult loadPoi() {
		if (this.page == null)
			return new PoiResult();
		try {
			String locationUrl = QKApiUtil.getLocationUrl(
					PageSpecialBDMap.getCurrentLatitude(page),
					PageSpecialBDMap.getCurrentLongitude(page),
					TypeCodeMapper.codeForType(4));
			return ImageRequestManager.getInstance().getLatLng(
					locationUrl);
		} catch (Exception e) {
			this.error = e;
		}
		return new PoiResult();
	}

	protected void applyPoi(PoiResult result) {
		if (this.page != null) {
			PageSpecialBDMap.onPoiResult(page, result, error);
			// Clearing page here also turns a later onCancelled into a no-op.
			page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (page != null) {
			PageSpecialBDMap.stopLocating(page);
			page = null;
		}
		super.onCancelled();
	}

	@Override
	protected Object doInBackground(Object[] arg0) {
		return loadPoi();
	}

	@Override
	protected void onPostExecute(Object result) {
		applyPoi((PoiResult) result);
	}
}
