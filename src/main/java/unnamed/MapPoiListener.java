/*
 * Responds to selections on the POI search map. A chosen POI is copied into the page's fields,
 * shown in the info view and centred by animating the map to it. A place tap without a POI toggles
 * the popup at the point last stored on the page, and deselection hides both views.
 */
package unnamed;

import android.view.View;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.quararex.qieke.PageSearchPOIBDMap;
import com.quararex.qieke.basetype.POI;

public class MapPoiListener implements BaiduPoiListener {
    final PageSearchPOIBDMap page;

    public MapPoiListener(PageSearchPOIBDMap page) {
        this.page = page;
    }

    @Override
    public void onPoiSelected(POI poi, PlaceInfo place) {
        if(poi != null) {
            PageSearchPOIBDMap.setPoiId(this.page, poi.poiId);
            PageSearchPOIBDMap.setPoiName(this.page, poi.poiName);
            PageSearchPOIBDMap.setAddress(this.page, poi.address);
            PageSearchPOIBDMap.setIsMall(this.page, poi.isMall);
            PageSearchPOIBDMap.getInfoView(this.page).setTitle(PageSearchPOIBDMap.getPoiName(this.page));
            PageSearchPOIBDMap.getInfoView(this.page).setAddress(PageSearchPOIBDMap.getAddress(this.page));
            PageSearchPOIBDMap.getInfoView(this.page).setVisibility(View.VISIBLE);
            // Converts degrees to the integer microdegrees GeoPoint takes, truncating toward zero:
            // 31.2304 becomes 31230400.
            int lat = (int)(poi.lat * 1E6);
            int lng = (int)(poi.lng * 1E6);
            GeoPoint point = new GeoPoint(lat, lng);
            PageSearchPOIBDMap.getMapController(this.page).animateTo(point);
        }
        else if(place != null) {
            if(PageSearchPOIBDMap.getPopupView(this.page).isShown()) {
                PageSearchPOIBDMap.getPopupView(this.page).setVisibility(View.GONE);
            }
            else {
                // -2 is WRAP_CONTENT for both sizes, and gravity 81 is BOTTOM | CENTER_HORIZONTAL,
                // so the popup is aligned by its bottom centre to the selected point.
                MapView.LayoutParams mapParams = new MapView.LayoutParams(-2, -2, PageSearchPOIBDMap.getSelectedPoint(this.page), 81);
                PageSearchPOIBDMap.getMapView(this.page).updateViewLayout(PageSearchPOIBDMap.getPopupView(this.page), mapParams);
                PageSearchPOIBDMap.getPopupView(this.page).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDeselect() {
        PageSearchPOIBDMap.getInfoView(this.page).setVisibility(View.GONE);
        if(PageSearchPOIBDMap.getPopupView(this.page).isShown()) {
            PageSearchPOIBDMap.getPopupView(this.page).setVisibility(View.GONE);
        }
    }
}
