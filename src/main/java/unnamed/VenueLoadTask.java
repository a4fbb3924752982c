/*
 * Loads sub-special venue data for a PageSubSpecialList page on a worker thread. onPreExecute
 * builds the list URL on the main thread. doInBackground clears the first loading flag and fetches
 * through ImageRequestManager.getSubSpecial. onPostExecute passes the result, possibly null, and
 * any exception to handleLoadResult. A cancel calls resetLoadingState instead, and both paths
 * clear the page reference.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageSubSpecialList;

public class VenueLoadTask extends AsyncTask<Void, Void, VenueInfo> {
    private Exception error;

    private String key;

    private PageSubSpecialList page;

    protected void onPreExecute() {
        if (page != null) {
            key = com.quararex.qieke.PageSubSpecialList.buildListUrl(page);
        }
    }

    protected VenueInfo fetchVenue() {
        Logger.getInstance().debug(PageSubSpecialList.getTag(), "TaskVenue doInBackground");
        VenueInfo venue = null;
        if (page != null) {
            try {
                // Index 0 of the page's loading flags is set to false here, on the worker thread,
                // before the request is sent.
                PageSubSpecialList.getLoadingFlags(page)[0] = false;
                PageSubSpecialList.getLoadingFlags(page);
                venue = ImageRequestManager.getInstance().getSubSpecial(key, false, true);
            } catch (Exception e) {
                // venue stays null on failure, and the exception reaches handleLoadResult with it.
                error = e;
            }
        }
        return venue;
    }

    protected void showVenue(VenueInfo venue) {
        if (page != null) {
            PageSubSpecialList.handleLoadResult(page, venue, error);
            page = null;
        }
    }

    protected VenueInfo doInBackground(Void... params) {
        return fetchVenue();
    }

    protected void onPostExecute(VenueInfo venue) {
        showVenue(venue);
    }

    protected void onCancelled() {
        if (page != null) {
            // Reached when SubSpecialTaskManager.cancelVenueTask cancels an unfinished task;
            // handleLoadResult is then never called.
            PageSubSpecialList.resetLoadingState(page);
            page = null;
            super.onCancelled();
        }
    }

    public VenueLoadTask(PageSubSpecialList venuePage) {
        this.page = venuePage;
    }
}
