package unnamed;

import android.view.View;

import com.google.android.maps.GeoPoint;
import com.quararex.qieke.PageNearbyPOIMap;
import com.quararex.qieke.basetype.POI;

/**
 * A {@link GooglePoiOverlayListener} for {@link PageNearbyPOIMap}.
 */
public class NearbyPoiMapListener implements GooglePoiOverlayListener {

    final PageNearbyPOIMap page;

    /**
     * Constructor that registers the {@link PageNearbyPOIMap}.
     *
     * @param page the registering {@link PageNearbyPOIMap}
     */
    public NearbyPoiMapListener(PageNearbyPOIMap page) {
        this.page = page;
    }

    @Override
    public void onPoiSelected(POI poi) {
        // poi must not be null, because its fields are read with no check.
        PageNearbyPOIMap.setPageIndex(page, poi.pageIndex);
        PageNearbyPOIMap.setKeyword(page, poi.keyword);
        PageNearbyPOIMap.setCityName(page, poi.cityName);
        PageNearbyPOIMap.setLoading(page, poi.loading);
        PageNearbyPOIMap.getInfoView(page).setTitle(PageNearbyPOIMap.getKeyword(page));
        PageNearbyPOIMap.getInfoView(page).setAddress(PageNearbyPOIMap.getCityName(page));
        PageNearbyPOIMap.getInfoView(page).setVisibility(View.VISIBLE);
        // Degrees are scaled to microdegrees and truncated toward zero, for example -0.5000001
        // becomes -500000.
        int latitude = (int) (poi.latitude * 1E6);
        int longitude = (int) (poi.longitude * 1E6);
        GeoPoint point = new GeoPoint(latitude, longitude);
        PageNearbyPOIMap.getMapController(page).animateTo(point);
    }

    @Override
    public void onDeselect() {
        // Hides only the info window. This listener has no loading view to manage.
        PageNearbyPOIMap.getInfoView(page).setVisibility(View.GONE);
    }

}
