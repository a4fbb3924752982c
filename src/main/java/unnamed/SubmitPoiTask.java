/*
 * Runs the add-POI request for PageAddPoiForBDMap. It shows a progress dialog, then builds the
 * request URL in the background from the POI, the accuracy and the selected category indexes. The
 * PoiResult2 and any exception go to onSubmitResult on the UI thread. A cancel calls
 * stopSubmitLoading instead, and either way the page reference is cleared.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddPoiForBDMap;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

/**
 * Submits the new POI. A failure delivers an empty PoiResult2 plus the caught exception, and the
 * progress dialog closes on both result and cancel.
 */
public class SubmitPoiTask extends AsyncTask<Void, Integer, PoiResult2> {

	private PageAddPoiForBDMap page;
	private Exception exception;
	private MyProgressDialog progressDialog;

	/**
	 * Creates a new instance of this task, ignoring any result if the given
	 * activity is <code>null</code>.
	 */
	public SubmitPoiTask(PageAddPoiForBDMap page) {
		this.page = page;
	}

	@Override
	protected void onPreExecute() {
		// With a null page no dialog is created, and the later dismiss checks skip it.
		if (page != null) {
			progressDialog = new MyProgressDialog(page, page
			.getString(R.string.page_add_poi_ing), this);
			progressDialog.show();

		}
	}

	@Override
	protected PoiResult2 doInBackground(Void... args) {
		if (page == null)
			return new PoiResult2();

		try {
			// getThirdChoice selects the top-level icon and the row, and getCategoryIndex selects
			// the column. A -1 index throws ArrayIndexOutOfBoundsException, which the catch turns
			// into an empty result. A third position of -1 is sent as 0.
			String url = QKApiUtil.addPoiUrl(String.valueOf(PageAddPoiForBDMap.getPoi(page).lat),
					String.valueOf(PageAddPoiForBDMap.getPoi(page).lng), String.valueOf(PageAddPoiForBDMap.getAccuracy(page)),
					PageAddPoiForBDMap.getPoi(page).description, PageAddPoiForBDMap.getPoi(page).poiName, PageAddPoiForBDMap.getCategoryIcons(page)[PageAddPoiForBDMap.getThirdChoice(page)],
					PageAddPoiForBDMap.getSubCategoryIcons(page)[PageAddPoiForBDMap.getThirdChoice(page)][PageAddPoiForBDMap.getCategoryIndex(page)],
					PageAddPoiForBDMap.getThirdCategoryPos(page) == -1 ? 0 : PageAddPoiForBDMap.getThirdCategoryPos(page), 
					PageAddPoiForBDMap.getPoi(page).tel,
					PageAddPoiForBDMap.getPoi(page).address);
			PoiResult2 result = ImageRequestManager.getInstance()
					.getPoiDetail(url);
		    return result;
		} catch (Exception ex) {
			exception = ex;
			return new PoiResult2();
		}

	}

	@Override
	protected void onPostExecute(PoiResult2 result) {
		deliverResult(result);
	}

	protected void deliverResult(PoiResult2 result) {
		if (page != null) {
			PageAddPoiForBDMap.onSubmitResult(
					page, result, exception);
			// The dialog is dismissed only after onSubmitResult, and only while it is showing and
			// still has a window.
			if (progressDialog != null && progressDialog.isShowing()) {
				if (progressDialog.getWindow() != null) {
					dismissProgress();
				}
			}
			page = null;
		}
	}

	@Override
	protected void onCancelled() {
		if (page != null) {
			PageAddPoiForBDMap.stopSubmitLoading(page);
			if (progressDialog != null && progressDialog.isShowing()) {
				if (progressDialog.getWindow() != null) {
					dismissProgress();
				}
			}
			page = null;
			super.onCancelled();
		}
	}

	/**
	 * If the dialog's view is no longer attached, dismiss throws IllegalArgumentException. It is
	 * logged rather than allowed to escape.
	 */
	private void dismissProgress() {
		try {
		progressDialog.dismiss();
		} catch (IllegalArgumentException e) {
			Logger.getInstance().error(PageAddPoiForBDMap.getTag(), e);
		}
	}

}
