package unnamed;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.quararex.qieke.PageNearbyPOIBDMap;

/**
 * A {@link BaiduPointListener} for {@link PageNearbyPOIBDMap}.
 */
public class NearbyPoiBdMapTouchListener implements BaiduPointListener {

    final PageNearbyPOIBDMap page;

    /**
     * Constructor that registers the {@link PageNearbyPOIBDMap}.
     *
     * @param page the registering {@link PageNearbyPOIBDMap}
     */
    public NearbyPoiBdMapTouchListener(PageNearbyPOIBDMap page) {
        this.page = page;
    }

    @Override
    public void onPointSelected(GeoPoint point) {
        // Stored even while the loading view is hidden, so the next show in the POI listener
        // places it at this point.
        PageNearbyPOIBDMap.setSelectedPoint(page, point);
        // Only a visible loading view is moved to follow the new point.
        if (PageNearbyPOIBDMap.getLoadingView(page).isShown()) {
            // 81: bottom, horizontally centred on the point
            PageNearbyPOIBDMap.getMapView(page).updateViewLayout(PageNearbyPOIBDMap.getLoadingView(page), new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, PageNearbyPOIBDMap.getSelectedPoint(page), 81));
        }
    }

    @Override
    public void onRangeSelected(GeoPoint point1, GeoPoint point2) {
        // do nothing
    }

}
