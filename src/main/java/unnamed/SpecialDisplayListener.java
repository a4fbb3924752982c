/*
 * Handles overlay events on the map page. Selecting a special stores its id, name and mall flag on
 * the page, fills in and shows the info view, and pans the map to it. Selecting a place with no
 * special toggles the popup at the stored popup point. Tapping empty map hides both views.
 * BdMapPoiClickListener later reads the stored fields.
 */
package unnamed;

import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.quararex.qieke.PageSpecialBDMap;
import com.quararex.qieke.basetype.Special;

public class SpecialDisplayListener implements SpecialOverlayListener {
	final PageSpecialBDMap map;

	public SpecialDisplayListener(PageSpecialBDMap map) {
		this.map = map;
	}

	@Override
	public void onItemSelected(Special special, PlaceInfo info) {
		if (special != null) {
			PageSpecialBDMap.setSelectedIndex(map, special.poiId);
			PageSpecialBDMap.setMapTitle(map, special.poiName);
			PageSpecialBDMap.setLocating(map, special.isMall);
			PageSpecialBDMap.getMapInfoView(map).setTitle(
					PageSpecialBDMap.getMapTitle(map));
			PageSpecialBDMap.getMapInfoView(map).setAddress(special.title);
			PageSpecialBDMap.getMapInfoView(map).setVisibility(View.VISIBLE);
			// Degrees are scaled to the micro-degree integers GeoPoint takes, and the cast
			// truncates: lat 31.5 gives 31500000, and 31.2345678 gives 31234567.
			int latitude = (int) (special.lat * 1E6);
			int longitude = (int) (special.lng * 1E6);
			GeoPoint point = new GeoPoint(latitude, longitude);
			PageSpecialBDMap.getMapController(map).animateTo(point);
		} else {
			// When both special and info are null, nothing changes.
			if (info == null) {
				return;
			}
			if (PageSpecialBDMap.getPopupView(map).isShown()) {
				PageSpecialBDMap.getPopupView(map).setVisibility(View.GONE);
			} else {
				// The popup is laid out at the stored point before it is shown, so it appears
				// where BdMapTapListener last recorded a tap.
				PageSpecialBDMap.getMapView(map).updateViewLayout(
						PageSpecialBDMap.getPopupView(map),
						new MapView.LayoutParams(
								MapView.LayoutParams.WRAP_CONTENT,
								MapView.LayoutParams.WRAP_CONTENT,
								PageSpecialBDMap.getPopupPoint(map),
								MapView.LayoutParams.BOTTOM_CENTER));
				PageSpecialBDMap.getPopupView(map).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onMapTap() {
		// The info view is hidden on every tap; the popup is touched only if it is showing.
		PageSpecialBDMap.getMapInfoView(map).setVisibility(View.GONE);
		if (PageSpecialBDMap.getPopupView(map).isShown()) {
			PageSpecialBDMap.getPopupView(map).setVisibility(View.GONE);
		}
	}
}
