/*
 * Loads a page of the brand's venues in the background. onPreExecute, on the UI thread, takes a
 * snapshot of the cached location and builds the query from it. doInBackground calls
 * getPoiListWithCache with the query, the page's flag array and whether this is page 0. The page
 * receives the result and any caught exception through onPoisLoaded, or gets onLoadAborted if the
 * task is cancelled.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageBrandPoisList;
import com.quararex.qieke.basetype.QKLocation;

public class BrandPoisLoadTask extends AsyncTask<Void, Void, InCommonResult> {
	private PageBrandPoisList list;
	private QKLocation location;
	private String query;
	private Exception error;

	public BrandPoisLoadTask(PageBrandPoisList list) {
		this.list = list;
	}

	@Override
	protected void onPreExecute() {
		if (list != null) {
			location = QKLocation.copyLastKnown();
			query = PageBrandPoisList.getRequestUrl(list, location);
		}
	}

	@Override
	protected InCommonResult doInBackground(Void... params) {
		return loadPois();
	}

	protected InCommonResult loadPois() {
		InCommonResult result;
		Logger.getInstance().debug(PageBrandPoisList.getLogTag(), "TaskVenue doInBackground");
		if (list == null)
			result = new InCommonResult();
		else {
			try {
				// The page's own flag array is passed in, so element 0 is reset to false before
				// every request.
				PageBrandPoisList.getLoadFlags(list)[0] = false;
				result = ImageRequestManager.getInstance().getPoiListWithCache(
						query,
						PageBrandPoisList.getLoadFlags(list),
						false,
						PageBrandPoisList.getPage(list) == 0);
			} catch (Exception ex) {
				error = ex;
				result = new InCommonResult();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(InCommonResult result) {
		onPoisLoaded(result);
	}

	protected void onPoisLoaded(InCommonResult result) {
		if (list != null) {
			PageBrandPoisList.onPoisLoaded(list, result, error);
			list = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (list != null) {
			PageBrandPoisList.onLoadAborted(list);
			list = null;
			super.onCancelled();
		}
	}
}
