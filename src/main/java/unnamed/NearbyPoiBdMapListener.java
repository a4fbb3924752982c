/*
 * Handles taps on the Baidu map page. A selected POI has its poiId, poiName, address and isMall
 * stored on the page through setPageIndex, setKeyword, setCityName and setLoading, where
 * NearbyPoiBdMapClickListener reads them back to open the venue. It also fills and shows the info
 * view and pans the map to the POI. A PlaceInfo without a POI toggles the loading view, and
 * deselecting hides both views.
 */
package unnamed;

import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.quararex.qieke.PageNearbyPOIBDMap;
import com.quararex.qieke.basetype.POI;

/**
 * A {@link BaiduPoiListener} for {@link PageNearbyPOIBDMap}.
 */
public class NearbyPoiBdMapListener implements BaiduPoiListener {

    final PageNearbyPOIBDMap page;

    /**
     * Constructor that registers the {@link PageNearbyPOIBDMap}.
     *
     * @param page the registering {@link PageNearbyPOIBDMap}
     */
    public NearbyPoiBdMapListener(PageNearbyPOIBDMap page) {
        this.page = page;
    }

    @Override
    public void onPoiSelected(POI poi, PlaceInfo info) {
        // A non-null POI takes precedence over info; when both are null nothing changes.
        if (poi != null) {
            PageNearbyPOIBDMap.setPageIndex(page, poi.poiId);
            PageNearbyPOIBDMap.setKeyword(page, poi.poiName);
            PageNearbyPOIBDMap.setCityName(page, poi.address);
            PageNearbyPOIBDMap.setLoading(page, poi.isMall);
            PageNearbyPOIBDMap.getInfoView(page).setTitle(PageNearbyPOIBDMap.getKeyword(page));
            PageNearbyPOIBDMap.getInfoView(page).setAddress(PageNearbyPOIBDMap.getCityName(page));
            PageNearbyPOIBDMap.getInfoView(page).setVisibility(View.VISIBLE);
            // GeoPoint takes integer microdegrees, so degrees are scaled by a million and
            // truncated, e.g. 31.2304 becomes 31230400.
            int latitude = (int) (poi.lat * 1E6);
            int longitude = (int) (poi.lng * 1E6);
            GeoPoint point = new GeoPoint(latitude, longitude);
            PageNearbyPOIBDMap.getMapController(page).animateTo(point);
        } else if (info != null) {
            // Acts as a toggle: a shown loading view is hidden, otherwise it is first re-anchored
            // below the point last stored by NearbyPoiBdMapTouchListener.
            if (PageNearbyPOIBDMap.getLoadingView(page).isShown()) {
                PageNearbyPOIBDMap.getLoadingView(page).setVisibility(View.GONE);
            } else {
                // 81: bottom, horizontally centred on the point
                PageNearbyPOIBDMap.getMapView(page).updateViewLayout(PageNearbyPOIBDMap.getLoadingView(page), new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, PageNearbyPOIBDMap.getSelectedPoint(page), 81));
                // Made visible only after the layout update so it appears at the new point.
                PageNearbyPOIBDMap.getLoadingView(page).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDeselect() {
        PageNearbyPOIBDMap.getInfoView(page).setVisibility(View.GONE);
        // The loading view is hidden only if shown, so deselecting with it already gone leaves it
        // untouched.
        if (PageNearbyPOIBDMap.getLoadingView(page).isShown()) {
            PageNearbyPOIBDMap.getLoadingView(page).setVisibility(View.GONE);
        }
    }

}
