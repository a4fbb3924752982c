/*
 * Records each tapped map point on the POI search page and, if the popup is showing, moves the
 * popup there at once. A hidden popup stays hidden and appears at this point the next time
 * MapPoiListener toggles it. Range selections are ignored.
 */
package unnamed;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.quararex.qieke.PageSearchPOIBDMap;

public class MapTouchListener implements BaiduPointListener {
    final PageSearchPOIBDMap page;

    public MapTouchListener(PageSearchPOIBDMap page) {
        this.page = page;
    }

    @Override
    public void onPointSelected(GeoPoint point) {
        PageSearchPOIBDMap.setSelectedPoint(this.page, point);
        if(PageSearchPOIBDMap.getPopupView(this.page).isShown()) {
            MapView.LayoutParams mapParams = new MapView.LayoutParams(-2, -2, PageSearchPOIBDMap.getSelectedPoint(this.page), 81);
            PageSearchPOIBDMap.getMapView(this.page).updateViewLayout(PageSearchPOIBDMap.getPopupView(this.page), mapParams);
        }
    }

    @Override
    public void onRangeSelected(GeoPoint start, GeoPoint end) {
    }
}
