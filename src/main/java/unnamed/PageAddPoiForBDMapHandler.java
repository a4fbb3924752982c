/*
 * Message callback for PageAddPoiForBDMap. Message 1 copies the name field into the POI and starts
 * a submit; message 2 starts a reverse geocode of the POI's coordinates. Both go through the
 * page's loading controller, and unknown codes are logged as warnings.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageAddPoiForBDMap;

public class PageAddPoiForBDMapHandler implements Handler.Callback{

	final PageAddPoiForBDMap page;
	
	public PageAddPoiForBDMapHandler(PageAddPoiForBDMap page) {
		this.page = page;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// SubmitClickListener sends 1 only after all of its form checks pass.
		case 1:
			String name = PageAddPoiForBDMap.getNameEdit(page).getText().toString();
			PageAddPoiForBDMap.getPoi(page).poiName = name;
			PageAddPoiForBDMap.getLoadingController(page).startSubmit(page);
			break;
		case 2:
			PageAddPoiForBDMap.getLoadingController(page).startGeocode(
					page, PageAddPoiForBDMap.getPoi(page).lat,
					PageAddPoiForBDMap.getPoi(page).lng);
			break;
		default:
			Logger.getInstance().warn(PageAddPoiForBDMap.getTag(), "Unknown message [" + msg.what + "] sent to queue");
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
