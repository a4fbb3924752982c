package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageNearbyPOIBDMap;

/**
 * An {@link AsyncTask} that loads the map items asynchronously.
 */
public class NearbyPoiBdMapLoadTask extends AsyncTask<Void, Void, PoiResult> {

    private Exception error;

    private PageNearbyPOIBDMap page;

    /**
     * Constructs a new {@link NearbyPoiBdMapLoadTask} object from an initiating {@link PageNearbyPOIBDMap}.
     *
     * @param page the initiating {@link PageNearbyPOIBDMap}
     */
    public NearbyPoiBdMapLoadTask(PageNearbyPOIBDMap page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page == null) {
            return;
        }
        // Runs on the UI thread before the background request.
        PageNearbyPOIBDMap.showLoading(page);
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
            // Coordinates are read from the page on the background thread. This map passes 4 to
            // codeForType, while the other map task passes 5.
            String m = QKApiUtil.getLocationUrl(PageNearbyPOIBDMap.getLatitude(page), PageNearbyPOIBDMap.getLongitude(page), TypeCodeMapper.codeForType(4));
            return ImageRequestManager.getInstance().getLatLng(m);
        } catch (Exception e) {
            // An empty PoiResult is delivered with the exception.
            error = e;
            return new PoiResult();
        }
    }

    /**
     * Delivers the specified {@link PoiResult} to the registering {@link PageNearbyPOIBDMap}.
     *
     * @param result the specified {@link PoiResult}
     */
    protected void deliverResult(PoiResult result) {
        if (page == null) {
            // page reference has been removed
            return;
        }
        // Delivers once and then drops the page reference.
        PageNearbyPOIBDMap.onSearchResult(page, result, error);
        page = null;
    }

    @Override
    protected void onCancelled() {
        // Cancellation only hides the loading view. Unlike the other tasks, super is called even
        // when the page is gone.
        if (page != null) {
            PageNearbyPOIBDMap.hideLoading(page);
            page = null;
        }
        super.onCancelled();
    }

}
