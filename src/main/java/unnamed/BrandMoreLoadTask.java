/*
 * Loads one page of the brand list in the background. onPreExecute takes the request string from
 * the page on the UI thread. doInBackground calls getBrandList with it and the page's loading
 * flags. The result returns through onBrandsLoaded; a failure yields an empty result plus the
 * exception, and cancellation calls onLoadAborted. Nulling more afterwards keeps the page from
 * being told twice.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageBrandMore;

public class BrandMoreLoadTask extends AsyncTask<Void, Void, InCommonResult> {
	private PageBrandMore more;
	private String brandId;
	private Exception error;

	public BrandMoreLoadTask(PageBrandMore more) {
		this.more = more;
	}

	@Override
	protected void onPreExecute() {
		if (more != null)
			brandId = PageBrandMore.getRequestUrl(more);
	}

	@Override
	protected InCommonResult doInBackground(Void... params) {
		return loadMoreData();
	}

	protected InCommonResult loadMoreData() {
		InCommonResult result;
		if (more == null)
			result = new InCommonResult();
		else {
			try {
				result = ImageRequestManager.getInstance().getBrandList(
						brandId,
						false,
						false,
						PageBrandMore.getLoadingFlags(more));
			} catch (Exception ex) {
				error = ex;
				result = new InCommonResult();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(InCommonResult result) {
		onDataLoaded(result);
	}

	protected void onDataLoaded(InCommonResult result) {
		if (more != null) {
			PageBrandMore.onBrandsLoaded(more, result, error);
			more = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (more != null) {
			PageBrandMore.onLoadAborted(more);
			more = null;
			super.onCancelled();
		}
	}
}
