/*
 * Click listener on the map page that builds a POI from the page's current selection and opens the
 * venue screen for it through PoiUtils.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialBDMap;
import com.quararex.qieke.basetype.POI;

public class BdMapPoiClickListener implements View.OnClickListener {
	final PageSpecialBDMap map;

	public BdMapPoiClickListener(PageSpecialBDMap map) {
		this.map = map;
	}

	@Override
	public void onClick(View v) {
		// These are the values SpecialDisplayListener.onItemSelected stored: the special's poiId,
		// poiName and isMall come back here as poiId, poiName and isMall.
		POI poi = new POI();
		poi.poiId = PageSpecialBDMap.getSelectedIndex(map);
		poi.poiName = PageSpecialBDMap.getMapTitle(map);
		poi.isMall = PageSpecialBDMap.isLocating(map);
		PoiUtils.startVenueActivity(map, poi);
	}
}
