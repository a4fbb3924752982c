package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageNearbyPOIMap;

/**
 * An {@link AsyncTask} that loads the map items asynchronously.
 */
public class NearbyPoiMapLoadTask extends AsyncTask<Void, Void, PoiResult> {

    private Exception error;

    private PageNearbyPOIMap page;

    /**
     * Constructs a new {@link NearbyPoiMapLoadTask} object from an initiating {@link PageNearbyPOIMap}.
     *
     * @param page the initiating {@link PageNearbyPOIMap}
     */
    public NearbyPoiMapLoadTask(PageNearbyPOIMap page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page == null) {
            return;
        }
        // Earlier page requests are cancelled on the UI thread before this load starts.
        PageNearbyPOIMap.cancelRequests(page);
    }

    @Override
    protected PoiResult doInBackground(Void... params) {
        return loadInBackground();
    }

    @Override
    protected void onPostExecute(PoiResult result) {
        deliverResult(result);
    }

    /**
     * Loads the {@link PoiResult}.
     *
     * @return the loaded {@link PoiResult}
     */
    protected PoiResult loadInBackground() {
        if (page == null) {
            // page reference has been removed
            return new PoiResult();
        }
        try {
            // Coordinates are read on the background thread. This map passes 5 to codeForType,
            // while the Baidu map task passes 4.
            String m = QKApiUtil.getLocationUrl(PageNearbyPOIMap.getLatitude(page), PageNearbyPOIMap.getLongitude(page), TypeCodeMapper.codeForType(5));
            return ImageRequestManager.getInstance().getLatLng(m);
        } catch (Exception e) {
            // An empty PoiResult is delivered together with the exception.
            error = e;
            return new PoiResult();
        }
    }

    /**
     * Delivers the specified {@link PoiResult} to the registering {@link PageNearbyPOIMap}.
     *
     * @param result the specified {@link PoiResult}
     */
    protected void deliverResult(PoiResult result) {
        if (page == null) {
            // page reference has been removed
            return;
        }
        PageNearbyPOIMap.onSearchResult(page, result, error);
        page = null;
    }

    @Override
    protected void onCancelled() {
        if (page == null) {
            // page reference has been removed
            return;
        }
        // On cancellation the page refreshes its results, instead of hiding a loading view.
        PageNearbyPOIMap.refreshResults(page);
        page = null;
        super.onCancelled();
    }

}
