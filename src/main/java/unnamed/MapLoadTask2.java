package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageFriendsMap;

/**
 * AsyncTask to load the map.
 */
public class MapLoadTask2 extends AsyncTask<Void, Void, PoiResult> {
    private PageFriendsMap map;
    private Exception error;

    public MapLoadTask2(final PageFriendsMap map) {
        super();
        
        this.map = map;
    }

    @Override
    protected void onPreExecute() {
        if (map != null) {
            // State is reset on the UI thread before the request starts.
            PageFriendsMap.resetState(map);
        }
    }

    @Override
    protected PoiResult doInBackground(Void... params) {
        return loadMapData();
    }

    /**
     * Never returns null. A missing map or a failure gives an empty result, and the exception is
     * kept in error.
     */
    protected PoiResult loadMapData() {
        PoiResult localResult = null;
        if (map == null) {
            localResult = new PoiResult();
        } else {
            try {
                // Latitude and longitude are read on the background thread at the moment the
                // request is built.
                String requestUrl = QKApiUtil.getLocationUrl(PageFriendsMap.getLatitude(map),
                        PageFriendsMap.getLongitude(map), TypeCodeMapper.codeForType(5));
                localResult = ImageRequestManager.getInstance().getLatLng(requestUrl);
            } catch (Exception e) {
                error = e;
                localResult = new PoiResult();
            }
        }
        return localResult;
    }

    @Override
    protected void onPostExecute(final PoiResult result) {
        onMapLoaded(result);
    }

    protected void onMapLoaded(final PoiResult result) {
        if (map != null) {
            // handleResponse receives both the result and any stored exception.
            PageFriendsMap.handleResponse(map, result, error);
            map = null; // to indicate the request is finished so that it's safe
                        // to access back stuff
        }
    }

    @Override
    protected void onCancelled() {
        if (map != null) {
            // Cancelling calls stopLoading instead of handleResponse. A repeat call does nothing
            // once map is null.
            PageFriendsMap.stopLoading(map);
            map = null; // to indicate the request is finished so that it's safe
                        // to access back stuff
            super.onCancelled();
        }
    }
}
