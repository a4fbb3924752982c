/*
 * Looks up location data for a latitude and longitude off the main thread and reports the result,
 * or the caught exception, back to the page. doInBackground builds the request URL and fetches it.
 * onPostExecute or onCancelled then notifies the page and clears the reference, so the page is
 * notified at most once.
 */
package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.PageAddPoiForWebMap;

public class GeocodeTask extends AsyncTask<Double, Integer, PoiResult> {
    private PageAddPoiForWebMap page;

    /**
     * Set on the background thread when the lookup fails and read in deliverResult on the main
     * thread; it stays null after success.
     */
    private Exception exception;

    public GeocodeTask(PageAddPoiForWebMap page) {
        super();
        this.page = page;
    }

    @Override
    protected PoiResult doInBackground(Double... params) {
        return geocode(params);
    }

    @Override
    protected void onPostExecute(PoiResult result) {
        deliverResult(result);
    }

    protected PoiResult geocode(Double... params) {
        if (page == null) {
            return new PoiResult();
        }
        try {
            // Expects execute(lat, lng). With fewer than two arguments this throws, and the result
            // is an empty PoiResult with the exception recorded.
            double lat = params[0];
            double lng = params[1];

            String url = QKApiUtil.getLocationUrl(lat, lng, TypeCodeMapper.codeForType(5));

            return ImageRequestManager.getInstance().getLatLng(url);
        } catch (Exception e) {
            exception = e;
        }
        // Reached only after a failure, so the page still gets a non-null result.
        return new PoiResult();
    }

    protected void deliverResult(PoiResult result) {
        if (page != null) {
            PageAddPoiForWebMap.onLocationResult(page, result, exception);
            page = null;
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so the page receives
        // either stopLocating or onLocationResult.
        if (page != null) {
            PageAddPoiForWebMap.stopLocating(page);
            page = null;
            super.onCancelled();
        }
    }
}
