/*
 * Handles POI taps on the Google map page. The POI's poiId, poiName, address and isMall are stored
 * on the page, where NearbyPoiMapClickListener rebuilds a POI from them to open the venue. The
 * info view is filled from those stored values and shown, and the map pans to the POI. Deselecting
 * hides the info view.
 */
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
        // poi is dereferenced without a null check, so callers must pass a POI.
        PageNearbyPOIMap.setPageIndex(page, poi.poiId);
        PageNearbyPOIMap.setKeyword(page, poi.poiName);
        PageNearbyPOIMap.setCityName(page, poi.address);
        PageNearbyPOIMap.setLoading(page, poi.isMall);
        PageNearbyPOIMap.getInfoView(page).setTitle(PageNearbyPOIMap.getKeyword(page));
        PageNearbyPOIMap.getInfoView(page).setAddress(PageNearbyPOIMap.getCityName(page));
        PageNearbyPOIMap.getInfoView(page).setVisibility(View.VISIBLE);
        // Degrees are scaled to the integer microdegrees GeoPoint expects and truncated, e.g.
        // 121.4737 becomes 121473700.
        int latitude = (int) (poi.lat * 1E6);
        int longitude = (int) (poi.lng * 1E6);
        GeoPoint point = new GeoPoint(latitude, longitude);
        PageNearbyPOIMap.getMapController(page).animateTo(point);
    }

    @Override
    public void onDeselect() {
        PageNearbyPOIMap.getInfoView(page).setVisibility(View.GONE);
    }

}
