package unnamed;

import android.os.AsyncTask;

import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.PageExplore;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the places near the user within the explore distance (getNearPoiList) for one tab of
 * PageExplore: the recommend tab gets them nearest first, the trending tab ordered by the number
 * of people there now. The result, or the message to show instead, goes to the page.
 */
public class ExploreLoadTask extends AsyncTask<Void, Void, ExploreResult> implements Comparator<POI> {

    private PageExplore page;
    private final boolean trending;
    private Exception error;

    public ExploreLoadTask(PageExplore page, boolean trending) {
        this.page = page;
        this.trending = trending;
    }

    @Override
    protected ExploreResult doInBackground(Void... params) {
        ExploreResult result = new ExploreResult();
        try {
            QKLocation location = QKLocation.copyLastKnown();
            List<SortableNameValuePair> list = new ArrayList<SortableNameValuePair>();
            list.add(new SortableNameValuePair("do", "getNearPoiList"));
            list.add(new SortableNameValuePair("lat", location.getLatitudeText()));
            list.add(new SortableNameValuePair("lng", location.getLongitudeText()));
            list.add(new SortableNameValuePair("geo", TypeCodeMapper.codeForType(1)));
            list.add(new SortableNameValuePair("typeID", String.valueOf(0)));
            list.add(new SortableNameValuePair("dist", String.valueOf(PageExplore.getDistance(page))));
            list.add(new SortableNameValuePair("acc", location.getAccuracyText()));
            list.add(new SortableNameValuePair("r1", "auto"));
            list.add(new SortableNameValuePair("count", String.valueOf(25)));
            list.add(new SortableNameValuePair("page", String.valueOf(0)));
            list.add(new SortableNameValuePair("is", String.valueOf(3)));
            PoiListResult poiList = ImageRequestManager.getInstance().getStreetInfo(QKApiUtil.buildUrl(list), false, false, null);
            result.response = poiList.response;
            if (poiList.pois != null) {
                if (trending) {
                    Collections.sort(poiList.pois, this);
                }
                for (POI poi : poiList.pois) {
                    ExploreItem item = new ExploreItem();
                    item.poi = poi;
                    result.items.add(item);
                }
            }
            // The road nearest to the user names the place in the footer.
            if (poiList.shareInfo != null && poiList.shareInfo.shareInfo != null) {
                result.location = new ExploreLocation();
                result.location.place = new PlaceInfo();
                result.location.place.name = poiList.shareInfo.shareInfo.title;
            }
        } catch (Exception e) {
            error = e;
        }
        return result;
    }

    /** Most people there now first. */
    public int compare(POI a, POI b) {
        return b.hereUserCount - a.hereUserCount;
    }

    @Override
    protected void onPostExecute(ExploreResult result) {
        if (page == null) {
            return;
        }
        String state = null;
        if (error != null) {
            state = ErrorHandler.getErrorMessage(page, error);
        } else if (result.response == null) {
            state = page.getString(R.string.common_request_failed);
        } else {
            result.response.saveAutoLogin(page);
            if (result.response.isSpecialCode() && result.response.handleResponse(page, result.response)) {
                PageExplore.dismissLoading(page);
                page = null;
                return;
            }
            if (!result.response.isCode100()) {
                state = result.response.getMessage();
            } else if (result.items.size() == 0) {
                state = page.getString(R.string.explore_no_result);
            } else if (trending) {
                page.updateResults(null, PageExplore.extractNames(result.items));
            } else {
                page.updateResults(result, null);
            }
        }
        page.showState(state, false);
        page = null;
    }

    @Override
    protected void onCancelled() {
        // The loading state that showState started for this load ends here.
        if (page != null) {
            PageExplore.dismissLoading(page);
            page = null;
        }
    }
}
