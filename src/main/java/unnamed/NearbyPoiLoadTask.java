package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.basetype.QKLocation;
import com.quararex.qieke.error.APIFailedException;
import com.quararex.uvanmobile.PagePOIList;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the places near the last known location for a {@link PagePOIList} and shows them there.
 */
public class NearbyPoiLoadTask extends AsyncTask<Void, Void, PoiListResult> {

    private PagePOIList page;

    private QKLocation location;

    private String url;

    private final boolean[] hasNext = new boolean[1];

    private Exception error;

    public NearbyPoiLoadTask(PagePOIList page) {
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (page == null) {
            return;
        }
        page.loading = true;
        location = QKLocation.copyLastKnown();
        List<SortableNameValuePair> params = new ArrayList<SortableNameValuePair>();
        params.add(new SortableNameValuePair("do", "getNearPoiList"));
        params.add(new SortableNameValuePair("lat", location.getLatitudeText()));
        params.add(new SortableNameValuePair("lng", location.getLongitudeText()));
        params.add(new SortableNameValuePair("geo", TypeCodeMapper.codeForType(1)));
        params.add(new SortableNameValuePair("typeID", String.valueOf(0)));
        params.add(new SortableNameValuePair("dist", String.valueOf(1000)));
        params.add(new SortableNameValuePair("acc", location.getAccuracyText()));
        params.add(new SortableNameValuePair("r1", "auto"));
        params.add(new SortableNameValuePair("count", String.valueOf(25)));
        params.add(new SortableNameValuePair("page", String.valueOf(0)));
        params.add(new SortableNameValuePair("is", String.valueOf(3)));
        url = QKApiUtil.buildUrl(params);
    }

    @Override
    protected PoiListResult doInBackground(Void... params) {
        if (page == null) {
            return null;
        }
        try {
            return page.locationHelper.getStreetInfo(url, false, true, hasNext);
        } catch (Exception e) {
            error = e;
            return new PoiListResult();
        }
    }

    @Override
    protected void onPostExecute(PoiListResult result) {
        if (page == null) {
            return;
        }
        page.loading = false;
        PagePOIList.setBusy(page, false);
        if (result.response != null && result.response.isOk()) {
            result.response.saveAutoLogin(page);
            if (result.response.isCode100()) {
                PagePOIList.setPoiList(page, result.pois);
                PagePOIList.setLastUpdateTime(page, System.currentTimeMillis());
                page.tracker.setState(1);
                page.tracker.setLocation(location);
                page.footerText.setText(String.format(PagePOIList.getCoordinateFormat(),
                        location.getLatitude(), location.getLongitude()));
                PagePOIList.updateLocationLayoutOf(page, false, location.getAccuracy());
                PagePOIList.showSpecials(page, result.response.getBody());
            } else if (result.response.isSpecialCode() && result.response.handleResponse(page, result.response)) {
                page = null;
                return;
            } else {
                error = new APIFailedException(result.response.getMessage());
            }
        }
        if (error != null) {
            ErrorHandler.showError(page, error);
        }
        page.showPois(result.pois, false);
        PagePOIList.updateListVisibilityOf(page, false, false);
        page = null;
    }

    @Override
    protected void onCancelled() {
        if (page == null) {
            return;
        }
        page.loading = false;
        PagePOIList.setBusy(page, false);
        page = null;
        super.onCancelled();
    }
}
