/*
 * Runs a keyword POI search around the last known location. First, on the UI thread, the old
 * results and the status message are hidden and cleared. The background step builds a searchPoi
 * URL from the location and keyword and requests it. The page then gets onSearchFinished with the
 * result and any caught exception, or onSearchCancelled, and either outcome drops the page
 * reference so any later callback returns at once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePOISearch;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.QKException;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchLoadTask extends AsyncTask<Void, Void, InCommonResult> {

	private PagePOISearch poiSearch;
	private Exception error;

	public PoiSearchLoadTask(PagePOISearch context) {
		this.poiSearch = context;
	}
	@Override
	protected void onPreExecute() {
		if (poiSearch == null) {
			return;
		}
		Logger.getInstance().debug(PagePOISearch.LOG_TAG, "SearchPOITask onPreExecute");
		
		PagePOISearch.setResultsShown(poiSearch, false);
		
		PagePOISearch.clearResults(poiSearch);
		
		PagePOISearch.setStatusMessage(poiSearch, null);
		
	}

	protected InCommonResult loadPoiSearch() {	
		if (poiSearch == null) {
			return new InCommonResult();
		}
		
		
		Logger.getInstance().debug(PagePOISearch.LOG_TAG, "SearchPOITask doInBackground");

		try {
	    	// The location is copied before the staleness check. A stale fix throws, so the search
	    	// ends with an empty result and that exception.
	    	final QKLocation location = QKLocation.copyLastKnown();
            if (QKLocation.isLastKnownStale())
                throw new QKException("Location is not believable");

            final String lat = location.getLatitudeText();
            final String lng = location.getLongitudeText();
            final String acc = location.getAccuracyText();
            final String kWord = PagePOISearch.getKeyword(poiSearch);
            final String geo = TypeCodeMapper.codeForType(1);

            List<SortableNameValuePair> p = new ArrayList<SortableNameValuePair>();
            p.add(new SortableNameValuePair("do", "searchPoi"));
            p.add(new SortableNameValuePair("lat", lat));
            p.add(new SortableNameValuePair("lng", lng));
            p.add(new SortableNameValuePair("acc", acc));
            p.add(new SortableNameValuePair("geo", geo));
            p.add(new SortableNameValuePair("kWord", kWord));
            p.add(new SortableNameValuePair("count", "50"));

            String url = QKApiUtil.buildUrl(p);
            
            InCommonResult result = ImageRequestManager.getInstance().getNearbyPois(url);
            
            return result;
		} catch (Exception e) {
			// Catches the stale-location QKException as well as request failures, and
			// deliverResult passes the stored exception on.
			error = e;   
			return new InCommonResult();
		}
		
	}

	protected void deliverResult(InCommonResult result) {
		if (poiSearch == null) {
			return;
		}
		Logger.getInstance().debug(PagePOISearch.LOG_TAG, "SearchPOITask onPostExecute");
		
		PagePOISearch.onSearchFinished(poiSearch, result, error);
		
		// Cleared after delivery so the task no longer references the page.
		poiSearch = null;
	}

	@Override
	protected void onCancelled() {
		if (poiSearch == null) {
			return;
		}
		
		Logger.getInstance().debug(PagePOISearch.LOG_TAG, "SearchPOITask onCancelled");
		// The page is told of the cancel instead of getting any result.
		PagePOISearch.onSearchCancelled(poiSearch);
		
		poiSearch = null;
		
		super.onCancelled();
	}
	
	@Override
	protected InCommonResult doInBackground(Void... params) {
		return loadPoiSearch();
	}

	@Override
	protected void onPostExecute(InCommonResult result) {
		deliverResult(result);
	}
}
