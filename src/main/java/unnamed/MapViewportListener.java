/*
 * Range listener for the venue map page. When a range is reported, it stores the two points as the
 * page's range start and end, then re-lays out the logo view with its bottom centre on an anchor.
 * The anchor is getMyLogoAnchor when isFocusOnMe is true and getVenueLogoAnchor otherwise. Single
 * point selections are ignored.
 */
package unnamed;

import android.view.Gravity;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.quararex.qieke.PageVenueBDMap;

public class MapViewportListener implements BaiduPointListener {
	final PageVenueBDMap venueMap;

	public MapViewportListener(PageVenueBDMap venueMap) {
		super();
		this.venueMap = venueMap;
	}

	@Override
	public void onPointSelected(GeoPoint geoPoint) {
	}

	@Override
	public void onRangeSelected(GeoPoint geoPoint1, GeoPoint geoPoint2) {
		PageVenueBDMap.setRangeStart(venueMap, geoPoint1);
		PageVenueBDMap.setRangeEnd(venueMap, geoPoint2);
		if (PageVenueBDMap.isFocusOnMe(venueMap)) {
			PageVenueBDMap.getMapView(venueMap).updateViewLayout(PageVenueBDMap.getLogoView(venueMap),
					new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
							MapView.LayoutParams.WRAP_CONTENT, PageVenueBDMap.getMyLogoAnchor(venueMap),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		} else {
			PageVenueBDMap.getMapView(venueMap).updateViewLayout(PageVenueBDMap.getLogoView(venueMap),
					new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
							MapView.LayoutParams.WRAP_CONTENT, PageVenueBDMap.getVenueLogoAnchor(venueMap),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		}
	}
}
