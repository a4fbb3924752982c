/*
 * Runs a filtered special-list search for the filter page. On the UI thread it reads the last
 * known location and builds the query from it, then fetches in the background. Any exception is
 * kept and an empty result is returned. The page receives the result and error once, or on
 * cancellation is reset and reloaded; after either, the page reference is dropped.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSpecialFilter;
import com.quararex.qieke.basetype.QKLocation;

public class FilterSearchTask extends AsyncTask<Void, Void, InCommonResult> {
	private Exception error;
	private String query;
	private PageSpecialFilter filter;
	private QKLocation location;

	public FilterSearchTask(PageSpecialFilter filter) {
		this.filter = filter;
	}

	@Override
	protected void onPreExecute() {
		if (this.filter != null) {
			// The location is fetched once here and the query is built from that same value.
			this.location = QKLocation.copyLastKnown();
			this.query = PageSpecialFilter.buildSpecialRequest(filter, this.location);
		}
	}

	@Override
	protected InCommonResult doInBackground(Void... params) {
		return fetchFilter();
	}

	protected InCommonResult fetchFilter() {
		InCommonResult result;
		if (this.filter == null) {
			result = new InCommonResult();
		} else {
			try {
				result = ImageRequestManager.getInstance().getSpecialList(
						this.query,
						PageSpecialFilter.getLoadedFlags(filter),
						false, true);
			} catch (Exception ex) {
				this.error = ex;
				result = new InCommonResult();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(InCommonResult result) {
		deliverResult(result);
	}

	protected void deliverResult(InCommonResult result) {
		if (this.filter != null) {
			PageSpecialFilter.handleListResult(this.filter, result, this.error);
			this.filter = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (this.filter != null) {
			PageSpecialFilter.resetAndReload(filter);
			this.filter = null;
			super.onCancelled();
		}
	}

}
