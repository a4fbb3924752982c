/*
 * Fetches location data for the given coordinates off the UI thread. It then passes the PoiResult
 * and any caught exception to PageAddPoiForBDMap.onLocationResult. If cancelled, it stops the
 * page's location loading instead.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddPoiForBDMap;

public class ReverseGeocodeTaskForBDMap extends AsyncTask<Double, Integer, PoiResult> {

	private PageAddPoiForBDMap page;
	private Exception exception;

	/**
	 * Creates a new instance of this task, ignoring any result if the given
	 * activity is <code>null</code>.
	 */
	public ReverseGeocodeTaskForBDMap(PageAddPoiForBDMap page) {
		this.page = page;
	}

	@Override
	protected PoiResult doInBackground(Double... args) {
		if (page == null)
			return new PoiResult();

		try {
			// args[0] is latitude and args[1] is longitude, in the order
			// PoiTaskManagerForBDMap.startGeocode passes them. The type code is 4 here and 5 in
			// ReverseGeocodeTask.
			String url = QKApiUtil.getLocationUrl(args[0], args[1],
					TypeCodeMapper.codeForType(4));//调用服务器接口获得地址信息
			PoiResult result = ImageRequestManager.getInstance().getLatLng(url);
			return result;
		} catch (Exception ex) {
			// The exception is kept, not thrown, and an empty result stands in for the reply.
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
			PageAddPoiForBDMap.onLocationResult(page, result, exception);
			// page is cleared so that a later cancel or delivery does nothing.
			page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (page != null) {
			PageAddPoiForBDMap.stopLocationLoading(page);
			page = null;
			super.onCancelled();
		}
	}
}
