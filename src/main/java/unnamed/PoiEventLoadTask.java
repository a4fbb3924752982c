/*
 * Loads the events of one POI for the list page in two passes. onPreExecute turns on the title bar
 * refresh, builds the URL from the POI id and 0, and shows any non-empty cached result at once.
 * doInBackground then fetches again with the opposite flags, and onPostExecute shows the fresh
 * items when the response is ok and isCode100 holds. Errors and non-special codes show an error
 * and an empty state with the network-failed text. The page is cleared at every normal end and on
 * cancel.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PagePoiEventList;
import com.quararex.qieke.error.QKException;
import com.quararex.uvanmobile.R;

public class PoiEventLoadTask extends AsyncTask<Object, Void, EventListResult> {

    PagePoiEventList page;
    String url;
    Exception error;

    public PoiEventLoadTask(PagePoiEventList page) {

        this.page = page;
    }

    @Override
    protected void onPreExecute() {

        Logger.getInstance().info(PagePoiEventList.getTag(), "TaskVenue onPreExecute");

        if (page == null) {

            return;
        }

        PagePoiEventList.setTitleBarRefreshing(page, true);

        // Kept in a field because doInBackground reuses the same URL.
        url = QKApiUtil.getPoiEventUrl(PagePoiEventList.getPoiId(page), 0);

        // Show cached items right away while the fresh list loads
        try {
            EventListResult r = ImageRequestManager.getInstance().getEventInfo(url, true, false);
            if (r != null && r.items != null && r.items.size() > 0) {
                PagePoiEventList.getAdapter(page).setItems(r.items);
                PagePoiEventList.getAdapter(page).notifyDataSetChanged();
                PagePoiEventList.setListLoading(page, false);
            }
        } catch (Exception e) {
            // A failed cache read is only printed; the network load still proceeds.
            e.printStackTrace();
        }
    }

    @Override
    protected EventListResult doInBackground(Object... params) {

        Logger.getInstance().info(PagePoiEventList.getTag(), "TaskVenue doInBackground");

        EventListResult result = null;

        // A null page yields a null result, and onPostExecute then returns early because the page
        // is still null.
        if (page == null) {

            return result;
        }

        try {

            result = ImageRequestManager.getInstance().getEventInfo(url, false, true);
        } catch (Exception e) {
            // Stored for onPostExecute, which receives a null result in this case and shows this
            // exception directly.
            error = e;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(EventListResult result) {

        Logger.getInstance().info(PagePoiEventList.getTag(), "TaskVenue onPostExecute");
        if (page == null) {

            return;
        }

        // Loading flags are cleared before the result is inspected, so they reset on every outcome
        // that reaches here.
        PagePoiEventList.setLoading(page, false);
        PagePoiEventList.setTitleBarRefreshing(page, false);

        if (result != null && result.response.isOk()) {
            result.response.saveAutoLogin(page);
            if (result.response.isCode100()) {
                // An empty fresh list leaves the cached items and the list loading state as they
                // were.
                if (result.items.size() > 0) {
                    PagePoiEventList.getAdapter(page).setItems(result.items);
                    PagePoiEventList.getAdapter(page).notifyDataSetChanged();

                    PagePoiEventList.setListLoading(page, false);
                }

            } else if (result.response.hasResponseCode()) {
                if (result.response.isSpecialCode()) {
                    // The page is cleared only when handleResponse reports the code handled;
                    // either way, no error is shown.
                    if (result.response.handleResponse(page, result.response)) {

                        page = null;
                    }
                    return;
                }

                error = new QKException(result.response.getMessage());
            }
        } else if (result != null && error == null) {
            // An ok-failing response with no caught exception becomes a QKException carrying the
            // server message.
            error = new QKException(result.response.getMessage());
        }

        if (error != null) {

            ErrorHandler.showError(page, error);
            // Reads the failure text from the page's resources and sets the empty state.
            PagePoiEventList.setEmptyState(page, true, page.getResources().getString(R.string.page_poilist_network_failed));
            error = null;
        }

        page = null;
    }

    @Override
    protected void onCancelled() {

        if (page == null) {

            return;
        }

        page = null;

        super.onCancelled();
    }
}
