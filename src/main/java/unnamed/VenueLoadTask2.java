/*
 * Loads the event list for the page's venue in two passes. On the main thread, onPreExecute marks
 * the title as loading, builds the request key and requests a result with flags (true, false),
 * showing it at once if it has items. doInBackground then fetches with the flags swapped.
 * handleVenueResult clears both loading states, saves auto-login data, shows the items on code
 * 100, and lets the response handle special codes. Other failures show an error with a
 * network-failure empty state.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageCheckInType;
import com.quararex.qieke.error.QKException;
import com.quararex.uvanmobile.R;

public class VenueLoadTask2 extends AsyncTask<Void, Void, EventListResult> {
    Exception error;
	public VenueLoadTask2(PageCheckInType page) {
        this.page = page;
	}

    PageCheckInType page;
	String requestKey;
	@Override
	protected void onPreExecute() {
        Logger.getInstance().debug(PageCheckInType.getTag(), "TaskVenue onPreExecute");
        if (page != null) {
            PageCheckInType.setTitleLoading(page, true);
            // Page 1 of the venue's events. requestKey is stored so that the background fetch uses
            // the same key.
            requestKey = QKApiUtil.getPoiEventUrl(PageCheckInType.getVenueId(page), 1);
            try {
                EventListResult r = ImageRequestManager.getInstance().getEventInfo(requestKey, true, false);
                if (null != r && r.items != null && r.items.size() > 0) {
                    PageCheckInType.setEvents(page, r.items);
                    PageCheckInType.setEventTitle(page, r.title);
                    // Message 3 is the code PageCheckInTypeHandler answers by showing the events
                    // and title set just above.
                    PageCheckInType.getHandler(page).sendEmptyMessage(3);
                    PageCheckInType.showLoadingState(page, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

	@Override
	protected EventListResult doInBackground(Void... params) {
        return fetchVenues();
	}

	@Override
	protected void onPostExecute(EventListResult result) {
        handleVenueResult(result);
	}
	
	protected EventListResult fetchVenues() {
        EventListResult r = null;
        Logger.getInstance().debug(PageCheckInType.getTag(), "TaskVenue doInBackground");
		if (page != null) {
            try {
                // On an exception, the exception is kept in error and r stays null, so
                // handleVenueResult goes straight to the error branch.
                r = ImageRequestManager.getInstance().getEventInfo(requestKey, false, true);
            } catch (Exception e) {
                error = e;
                e.printStackTrace();
            }
		}
        return r;
	}
	
	protected void handleVenueResult(EventListResult r) {
        Logger.getInstance().debug(PageCheckInType.getTag(), "TaskVenue onPostExecute");
        if (page != null) {
            PageCheckInType.setLoading(page, false);
            PageCheckInType.setTitleLoading(page, false);
            // A null result skips to the error check; if no exception was stored, nothing is shown
            // and the page is released.
            if (r != null && r.response.isOk()) {
                r.response.saveAutoLogin(page);
                if (r.response.isCode100()) {
                    // Code 100 with zero items leaves whatever onPreExecute showed in place.
                    if (r.items.size() > 0) {
                        PageCheckInType.setEvents(page, r.items);
                        PageCheckInType.setEventTitle(page, r.title);
                        PageCheckInType.getHandler(page).sendEmptyMessage(3);
                        PageCheckInType.showLoadingState(page, false);
                    }
                } else if (r.response.hasResponseCode()) {
                    if (r.response.isSpecialCode()) {
                        // When handleResponse returns true, the page is dropped. In both cases the
                        // method returns before the generic error path.
                        if (r.response.handleResponse(page, r.response)) {
                            page = null;
                        }
                        return;
                    } else {
                        // Any other response code becomes a QKException with the server's message,
                        // which the error branch below shows.
                        error = new QKException(r.response.getMessage());
                    }
                }
            }
            if (error != null) {
                ErrorHandler.showError(page, error);
                PageCheckInType.showEmptyState(page, true, page.getResources().getString(R.string.page_poilist_network_failed));
                // error is cleared after it is shown, so the same exception is not reported twice.
                error = null;
            }
            // Releasing page makes a later onCancelled do nothing.
            page = null;
		}
	}

	@Override
	protected void onCancelled() {
        if (page != null) {
            page = null;
            super.onCancelled();
        }
	}

}
