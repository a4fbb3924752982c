/*
 * Searches POIs inside one mall. Before the run, the page's view is put in a loading state. The
 * background step builds a searchPoi URL from the mall id and the page's query, and the result
 * with any caught exception goes to onSearchResult, while a cancel ends the loading state instead.
 * The page reference is dropped after either outcome, so later callbacks do nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePOISearchInMall;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchInMallLoadTask extends AsyncTask<Void, Void, InCommonResult> {

	private PagePOISearchInMall poiSearchInMall;
	private Exception error;
	/**
	 * Fixed at construction and sent as the mallID parameter.
	 */
	private int mallId;

	public PoiSearchInMallLoadTask(PagePOISearchInMall context, int mallId) {
		this.poiSearchInMall = context;
		this.mallId = mallId;
	}
	@Override
	protected void onPreExecute() {
		if (poiSearchInMall == null) {
			return;
		}
		Logger.getInstance().debug(PagePOISearchInMall.TAG, "SearchPOITask onPreExecute");
		
		// Runs on the UI thread. The refresh request is consumed, the title bar spinner taken and
		// the view put in its loading state before the request.
		PagePOISearchInMall.setForceRefresh(poiSearchInMall, false);
		
		PagePOISearchInMall.startLoading(poiSearchInMall);
		
		PagePOISearchInMall.refreshView(poiSearchInMall, null);
		
	}

	protected InCommonResult loadPoiList() {	
		if (poiSearchInMall == null) {
			return new InCommonResult();
		}
		
		Logger.getInstance().debug(PagePOISearchInMall.TAG, "SearchPOITask doInBackground");

		try {
			String kWord = PagePOISearchInMall.getSearchQuery(poiSearchInMall);
			int mallID = mallId;

			List<SortableNameValuePair> p = new ArrayList<SortableNameValuePair>();
			p.add(new SortableNameValuePair("do", "searchPoi"));
			p.add(new SortableNameValuePair("mallID", String.valueOf(mallID)));
			p.add(new SortableNameValuePair("kWord", kWord));
			p.add(new SortableNameValuePair("count", "50"));

			String url = QKApiUtil.buildUrl(p);

			InCommonResult result = ImageRequestManager.getInstance().getNearbyPois(url);

			return result;
		} catch (Exception e) {
			// Any failure, whether in building the URL or in the request, yields an empty result
			// and keeps the exception for deliverResult.
			error = e;  
			return new InCommonResult();
		}
	}

	protected void deliverResult(InCommonResult result) {
		if (poiSearchInMall == null) {
			return;
		}
		Logger.getInstance().debug(PagePOISearchInMall.TAG, "SearchPOITask onPostExecute");
		
		PagePOISearchInMall.onSearchResult(poiSearchInMall, result, error);
		
		poiSearchInMall = null;
	}

	@Override
	protected void onCancelled() {
		if (poiSearchInMall == null) {
			return;
		}
		
		Logger.getInstance().debug(PagePOISearchInMall.TAG, "SearchPOITask onCancelled");
		// A cancelled search calls stopLoading to undo onPreExecute's startLoading, and no result
		// is handed over.
		PagePOISearchInMall.stopLoading(poiSearchInMall);
		
		poiSearchInMall = null;
		
		super.onCancelled();
	}
	
	@Override
	protected InCommonResult doInBackground(Void... params) {
		return loadPoiList();
	}

	@Override
	protected void onPostExecute(InCommonResult result) {
		deliverResult(result);
	}

}
