/*
 * Loads one page of a mall's shop list. The request key comes from the page on the UI thread, and
 * getPoiList runs in the background with the page's loading flags. The result and any caught
 * exception go to the page, while a cancel resets the refresh controller and the title bar.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePOIListInMall;

public class PoiListInMallLoadTask extends AsyncTask<Void, Void, InCommonResult> {

	private PagePOIListInMall listInMall;
	private String key;
	private Exception error;
	
	public PoiListInMallLoadTask(PagePOIListInMall context) {
		this.listInMall = context;
	}
	@Override
	protected void onPreExecute() {
		if (listInMall == null) {
			return;
		}
		
		// Read here on the UI thread and used by loadPoiList in the background.
		key = PagePOIListInMall.requestMallShops(listInMall);
	}

	protected InCommonResult loadPoiList() {	
		if (listInMall == null) {
			return new InCommonResult();
		}
		
		Logger.getInstance().debug(PagePOIListInMall.getTag(), "GetPOIListTask doInBackground");
		
		try {
			
				// A null key returns an empty result and sends no request. The third argument is
				// true only while the page is 0, which a refresh sets.
				return key != null ? ImageRequestManager.getInstance().getPoiList(key,false,
					PagePOIListInMall.getPage(listInMall) == 0,
					PagePOIListInMall.getLoadingFlags(listInMall)) : new InCommonResult();
		} catch (Exception e) {
			// Stored for deliverResult, which hands it to the page alongside the empty result.
			error = e;							
			e.printStackTrace();
			return new InCommonResult();
		}
	}

	protected void deliverResult(InCommonResult result) {
		if (listInMall == null) {
			return;
		}
		PagePOIListInMall.getLoadingFlags(listInMall);
		
		PagePOIListInMall.onShopListLoaded(listInMall, result, error);
	}

	@Override
	protected void onCancelled() {
		if (listInMall == null) {
			return;
		}
		
		// Clears the controller's running flag so that a later start can create a new task.
		PagePOIListInMall.getRefreshController(listInMall).setRunning(false);
		
		PagePOIListInMall.refreshTitleBar(listInMall);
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
