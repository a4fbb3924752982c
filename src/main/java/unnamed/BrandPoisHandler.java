/*
 * Drives loading of the brand venue list: 0 reloads from page 0, 200 reloads at the current page,
 * and 1 answers a location request. refresh loads at once when the cached location is fresh;
 * otherwise it requests a fix that returns as message 1. In both cases it then updates the status
 * display.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageBrandPoisList;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.R;

public class BrandPoisHandler implements Handler.Callback {
	final PageBrandPoisList list;

	public BrandPoisHandler(PageBrandPoisList list) {
		this.list = list;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				refresh(true);
				break;
			case 200:
				refresh(false);
				break;
			case 1:
				if (QKLocation.isLastKnownStale()) {
					// Locating ends in both branches; a fix that is still stale after the request
					// shows the location-failed text instead of loading.
					PageBrandPoisList.getTaskManager(list).setLocating(false);
					PageBrandPoisList.showStatus(list, false, list.getString(R.string.location_failed));
				} else {
					PageBrandPoisList.getTaskManager(list).setLocating(false);
					PageBrandPoisList.getTaskManager(list).loadPois(list);
				}
				break;
		}
		return false;
	}

	private void refresh(boolean resetOffset) {
		if (resetOffset)
			PageBrandPoisList.setPage(list, 0);

		// check location if necessary
		if (QKLocation.isLastKnownStale()) {
			PageBrandPoisList.getTaskManager(list).setLocating(true);
			PageBrandPoisList.requestLocation(list, PageBrandPoisList.getHandler(list), 1, 5);
		} else
			PageBrandPoisList.getTaskManager(list).loadPois(list);
		PageBrandPoisList.showStatus(list, true, null);
	}
}
