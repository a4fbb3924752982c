/*
 * Fetches the brand's details in the background. onPreExecute asks the page for the brand id on
 * the UI thread, and doInBackground calls getBrandDetail with that id. The page gets the result
 * through onBrandDetailLoaded; on failure it gets an empty result plus the caught exception.
 * Cancellation calls stopBrandDetailLoading instead, and nulling detail afterwards keeps a second
 * report from reaching the page.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageBrandDetail;

public class BrandDetailInfoTask extends AsyncTask<Void, Void, BrandDetailResult> {
	private PageBrandDetail detail;
	private String brandId;
	private Exception error;

	public BrandDetailInfoTask(PageBrandDetail detail) {
		this.detail = detail;
	}

	@Override
	protected void onPreExecute() {
		// Read here, on the UI thread, so that doInBackground uses only the stored string.
		if (detail != null)
			brandId = PageBrandDetail.requestBrandDetail(detail);
	}

	@Override
	protected BrandDetailResult doInBackground(Void... params) {
		return loadBrandDetail();
	}

	protected BrandDetailResult loadBrandDetail() {
		BrandDetailResult result;
		if (detail == null)
			result = new BrandDetailResult();
		else {
			try {
				result = ImageRequestManager.getInstance().getBrandDetail(brandId, false);
			} catch (Exception ex) {
				error = ex;
				result = new BrandDetailResult();
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(BrandDetailResult result) {
		onBrandDetailLoaded(result);
	}

	protected void onBrandDetailLoaded(BrandDetailResult result) {
		if (detail != null) {
			PageBrandDetail.onBrandDetailLoaded(detail, result, error);
			detail = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (detail != null) {
			PageBrandDetail.stopBrandDetailLoading(detail);
			detail = null;
			super.onCancelled();
		}
	}
}
