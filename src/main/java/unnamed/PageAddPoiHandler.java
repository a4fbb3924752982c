/*
 * Message callback for PageAddPoi. Message 1 stores the typed name into the POI and starts the
 * submit task; message 2 starts a reverse geocode from the POI's lat and lng. Unknown codes are
 * logged as warnings.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageAddPoi;

public class PageAddPoiHandler implements Handler.Callback{

	final PageAddPoi page;
	
	public PageAddPoiHandler(PageAddPoi page) {
		this.page = page;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The name is copied before startSubmit so the request carries the latest text.
			String name = PageAddPoi.getNameEdit(page).getText().toString();
			PageAddPoi.getPoi(page).poiName = name;
			PageAddPoi.getProgressController(page).startSubmit(page);
			break;
		case 2:
			PageAddPoi.getProgressController(page).startGeocode(
					page, PageAddPoi.getPoi(page).lat,
					PageAddPoi.getPoi(page).lng);
			break;
		default:
			Logger.getInstance().warn(PageAddPoi.getTagName(), "Unknown message [" + msg.what + "] sent to queue");
		}
		// Returning false means the Handler still receives the message afterwards.
		return false;
	}

}
