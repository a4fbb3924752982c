/*
 * Submits the new POI in the background while a progress dialog shows. doInBackground reads every
 * request value from the page and sends it through ImageRequestManager.getPoiDetail; if that
 * throws, the exception is kept and an empty result is returned. The result and that exception go
 * to handleSaveResult, after which the dialog closes and the page reference is dropped so later
 * callbacks do nothing.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddPoi;
import com.quararex.qieke.util.MyProgressDialog;
import com.quararex.uvanmobile.R;

public class PoiSubmitTask extends AsyncTask<Void,Void,PoiResult2> {

	private PageAddPoi poi;
	private MyProgressDialog progressDialog;
	private Exception error;
	
	public PoiSubmitTask(PageAddPoi context) {
		this.poi = context;
	}

	protected void onPreExecute() {
		if(poi != null) {
			progressDialog = new MyProgressDialog(poi, 
					poi.getString(R.string.page_add_poi_ing), this);
			progressDialog.show();
		}
	}

	protected PoiResult2 doInBackground(Void... params) {
		if(poi == null) {
			return new PoiResult2();
		}
		PoiResult2 result;
		try {
			// The category value is getCategoryIcons()[selectedCategory] and the subcategory value
			// is getSubcategoryIcons()[selectedCategory][sourceType]; a selected subcategory of -1
			// is sent as 0.
			String requestParams = QKApiUtil.addPoiUrl(String.valueOf(PageAddPoi.getPoi(poi).lat),
					String.valueOf(PageAddPoi.getPoi(poi).lng), 
					String.valueOf(PageAddPoi.getAccuracy(poi)),
					PageAddPoi.getPoi(poi).description, PageAddPoi.getPoi(poi).poiName,
					PageAddPoi.getCategoryIcons(poi)[
					           PageAddPoi.getSelectedCategory(poi)],
					PageAddPoi.getSubcategoryIcons(poi)
					[PageAddPoi.getSelectedCategory(poi)][
					           PageAddPoi.getSourceType(poi)],
					PageAddPoi.getSelectedSubcategory(poi) == -1 ? 0 : PageAddPoi.getSelectedSubcategory(poi), 
					PageAddPoi.getPoi(poi).tel, PageAddPoi.getPoi(poi).address);
			
			result = ImageRequestManager.getInstance().getPoiDetail(requestParams);
		} catch (Exception e) {
			error = e;
			result = new PoiResult2();
		}
		return result;
	}
	
	protected void onPostExecute(PoiResult2 result) {
		onSubmitResult(result);
	}

	protected void onSubmitResult(PoiResult2 result) {
		if(poi != null) {
			PageAddPoi.handleSaveResult(poi, result, error);
			if(progressDialog != null) {
				// Dismisses only while the dialog is showing and still has a window.
				if(progressDialog.isShowing() && progressDialog.getWindow() != null) {
					dismissDialog();
				}
			}
			poi = null;
		}
	}
	
	@Override
	protected void onCancelled() {
		if(poi != null) {
			PageAddPoi.hideSaving(poi);
			if(progressDialog != null) {
				if(progressDialog.isShowing() && progressDialog.getWindow() != null) {
					dismissDialog();
				}
			}
			poi = null;
			super.onCancelled();
		}
	}
	
	/**
	 * Logs an IllegalArgumentException from dismiss instead of letting it end the callback.
	 */
	private void dismissDialog() {
		try {
			progressDialog.dismiss();
		} catch (IllegalArgumentException e) {
			Logger.getInstance().error(PageAddPoi.getTagName(),e);
		}
	}
}
