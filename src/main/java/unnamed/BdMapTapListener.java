/*
 * Keeps the map popup anchored where the user last tapped: each selected point is stored on the
 * page, and a popup that is already showing is laid out again at that point. Range selections are
 * ignored.
 */
package unnamed;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.quararex.qieke.PageSpecialBDMap;

public class BdMapTapListener implements BaiduPointListener {
	final PageSpecialBDMap map;

	public BdMapTapListener(PageSpecialBDMap map) {
		this.map = map;
	}

	@Override
	public void onPointSelected(GeoPoint sGeoPoint) {
		// The point is stored even while the popup is hidden, so SpecialDisplayListener places the
		// popup here when it next shows it.
		PageSpecialBDMap.setPopupPoint(map, sGeoPoint);
		if (PageSpecialBDMap.getPopupView(map).isShown()) {
			// BOTTOM_CENTER puts the popup's bottom middle on the geo point, so the popup sits
			// just above the tapped spot.
			PageSpecialBDMap.getMapView(map).updateViewLayout(
					PageSpecialBDMap.getPopupView(map),
					new MapView.LayoutParams(
							MapView.LayoutParams.WRAP_CONTENT,
							MapView.LayoutParams.WRAP_CONTENT,
							PageSpecialBDMap.getPopupPoint(map),
							MapView.LayoutParams.BOTTOM_CENTER));
		}
	}

	@Override
	public void onRangeSelected(GeoPoint sGeoPoint, GeoPoint eGeoPoint) {
	}
}
