/*
 * Fetches venue details in the background and reports them through PageVenue.onVenueFetched.
 * onPreExecute reads the venue key from the page on the UI thread. loadVenue calls
 * ImageRequestManager.getVenue with that key and the page's venue id, keeping any exception.
 * deliverVenue passes the result and error to the page. setPageVenue can swap the page while the
 * task runs, and the result goes to whichever page is set at delivery.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageVenue;

public class VenueDetailLoadTask extends AsyncTask<Void, Object, VenueDetail> {
	String venueId;
    Exception error;

    /**
     * Used by VenueTaskManager.updateVenueTaskPage; setting null makes both loading and delivery
     * do nothing.
     */
    public void setPageVenue(PageVenue page) {
        pageVenue = page;
    }

    PageVenue pageVenue;

	@Override
	protected VenueDetail doInBackground(Void... params) {
		return loadVenue();
	}

	@Override
	protected void onPostExecute(VenueDetail venueDetail) {
		deliverVenue(venueDetail);
	}

    public VenueDetailLoadTask(PageVenue pageVenue) {
        this.pageVenue = pageVenue;
	}


    @Override
    protected void onPreExecute() {
        Logger.getInstance().debug(PageVenue.getLogTag(), "TaskVenue onPreExecute");
        if (pageVenue != null) {
            venueId = PageVenue.getVenueKey(pageVenue);
        }
    }

    protected VenueDetail loadVenue() {
        Logger.getInstance().debug(PageVenue.getLogTag(), "TaskVenue doInBackground");
        if (pageVenue != null) {
            try {
                ImageRequestManager mgr = ImageRequestManager.getInstance();
                // Any exception is caught and stored, so the page receives null plus the error
                // rather than a crash on the worker thread.
                return mgr.getVenue(venueId, PageVenue.getVenueId(pageVenue), false, true);
            } catch (Exception e) {
                error = e;
                return null;
            }
        } else {
            return null;
        }
    }

    protected void deliverVenue(VenueDetail venueDetail) {
        Logger.getInstance().debug(PageVenue.getLogTag(), "TaskVenue onPostExecute");
        if (pageVenue != null) {
            PageVenue.onVenueFetched(pageVenue, venueDetail, error);
            // Dropped after one delivery so a repeated call does nothing.
            pageVenue = null;
        }
    }

	@Override
	protected void onCancelled() {
		if (pageVenue != null) {
			pageVenue = null;
			super.onCancelled();
		}
	}
}
