/*
 * POI listener for the venue map page. Deselection hides the logo view with GONE, and POI
 * selection is ignored, so nothing here shows the logo again.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueBDMap;
import com.quararex.qieke.basetype.POI;

public class VenuePoiListener implements BaiduPoiListener {
	final PageVenueBDMap venueMap;

	public VenuePoiListener(PageVenueBDMap venueMap) {
		super();
		this.venueMap = venueMap;
	}

	@Override
	public void onDeselect() {
		PageVenueBDMap.getLogoView(venueMap).setVisibility(View.GONE);
	}

	@Override
	public void onPoiSelected(POI poi, PlaceInfo capacity) {
	}
}
