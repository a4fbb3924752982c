/*
 * Background task that asks the server for location data at a latitude and longitude. It passes
 * the PoiResult, plus any caught exception, to PageAddPoi.handleLoadResult on the UI thread. If
 * cancelled, it hides the page's loading state instead.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddPoi;

public class ReverseGeocodeTask extends AsyncTask<Double, Integer, PoiResult> {

	private PageAddPoi page;
	private Exception exception;

	/**
	 * Creates a new instance of this task, ignoring any result if the given
	 * activity is <code>null</code>.
	 */
	public ReverseGeocodeTask(PageAddPoi page) {
		this.page = page;
	}

	@Override
	protected PoiResult doInBackground(Double... args) {
		// With a null page, the request is skipped and an empty result is returned.
		if (page == null)
			return new PoiResult();

		try {
			String url = QKApiUtil.getLocationUrl(args[0], args[1],
					TypeCodeMapper.codeForType(5));
			PoiResult result = ImageRequestManager.getInstance().getLatLng(url);
			return result;
		} catch (Exception ex) {
			exception = ex;
			return new PoiResult();
		}

	}

	@Override
	protected void onPostExecute(PoiResult result) {
		deliverResult(result);
	}

	protected void deliverResult(PoiResult result) {
		if (page != null) {
			PageAddPoi
					.handleLoadResult(page, result, exception);
			// page is cleared after delivery, so the result is handled once and the activity is no
			// longer referenced.
			page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (page != null) {
			PageAddPoi.hideLoading(page);
			page = null;
			super.onCancelled();
		}
	}

}
