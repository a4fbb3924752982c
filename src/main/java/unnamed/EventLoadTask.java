/*
 * Loads a page's special-event list in the background. onPreExecute runs on the UI thread,
 * snapshots the last known location and lets the page turn it into a request parameter;
 * doInBackground fetches the list with that parameter. onPostExecute or onCancelled then reports
 * back to the page and drops the page reference, so the page is notified at most once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageEventEntry;
import com.quararex.qieke.basetype.QKLocation;

public class EventLoadTask extends AsyncTask {

	private PageEventEntry page;

	private Exception error;

	private QKLocation location;

	private String locationParam;

	public EventLoadTask(PageEventEntry page) {
		this.page = page;
	}

	protected Object doInBackground(Object[] paramArrayOfParams) {
		return fetchEvents();
	}

	protected void onPostExecute(Object object) {
		deliverEvents((InCommonResult) object);
	}

	protected void onPreExecute() {
		if (page != null) {
			location = QKLocation.copyLastKnown();
			locationParam = PageEventEntry.loadEventsForLocation(page, location);
		}
	}

	/**
	 * Without a page no request is made, and an empty result is returned.
	 */
	protected InCommonResult fetchEvents() {
		if (page == null) {
			return new InCommonResult();
		} else {
			try {
				boolean[] flag = new boolean[1];
				return ImageRequestManager.getInstance()
						.getSpecialEventList(locationParam, flag, false, true);
			} catch (Exception e) {
				// A failure is kept in error and an empty result is returned, so the page receives
				// both and decides how to report it.
				error = e;
				return new InCommonResult();
			}
		}
	}

	protected void deliverEvents(InCommonResult result) {
		if (page != null) {
			PageEventEntry.handleEventResponse(page, result, error);
			page = null;
		}
	}

	protected void onCancelled() {
		if (page != null) {
			PageEventEntry.resetLoadingState(page);
			page = null;
			super.onCancelled();
		}
	}
}
