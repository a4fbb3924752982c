/*
 * Background load of place data for the venue map page. A location URL is built from the page's
 * latitude and longitude plus TypeCodeMapper.codeForType(4) and fetched through
 * ImageRequestManager.getLatLng. The result, with any caught exception, goes to onVenueLoaded. The
 * page reference is cleared after delivery or cancellation, so each task reports at most once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageVenueBDMap;

public class VenueDetailLoadTask2 extends AsyncTask<Void, Void, PoiResult> {

	private PageVenueBDMap venueMap;

	public VenueDetailLoadTask2(PageVenueBDMap venue) {
		this.venueMap = venue;
	}

	@Override
	protected void onPreExecute() {
		if (venueMap != null) {
			PageVenueBDMap.onLoadStart(venueMap);
		}
	}

	private Exception e;

	protected PoiResult fetchVenueInfo() {
		if (venueMap == null) {
			return new PoiResult();
		}

		try {
			String url = QKApiUtil.getLocationUrl(PageVenueBDMap.getLatitude(venueMap),
					PageVenueBDMap.getLongitude(venueMap),
					TypeCodeMapper.codeForType(4));
			return ImageRequestManager.getInstance().getLatLng(url);
		} catch (Exception e) {
			// Kept for showVenueInfo; an empty PoiResult is still returned.
			this.e = e;
		}

		return new PoiResult();
	}

	protected void showVenueInfo(PoiResult dataInfo) {

		if (venueMap != null) {
			PageVenueBDMap.onVenueLoaded(venueMap, dataInfo, e);
			venueMap = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (venueMap != null) {
			PageVenueBDMap.onLoadCancelled(venueMap);
			venueMap = null;
		}
		super.onCancelled();
	}

	@Override
	protected PoiResult doInBackground(Void... arg0) {
		return fetchVenueInfo();
	}

	@Override
	protected void onPostExecute(PoiResult result) {
		showVenueInfo(result);
	}
}
