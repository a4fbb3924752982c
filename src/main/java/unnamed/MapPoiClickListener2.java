package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageFriendsMap;
import com.quararex.qieke.basetype.POI;

public class MapPoiClickListener2 implements View.OnClickListener {
	final PageFriendsMap map;
	
	public MapPoiClickListener2(final PageFriendsMap map) {
		this.map = map;
	}
	
	@Override
	public void onClick(View v) {
		// Does nothing until a map item has been selected, which requires a positive page number
		// and a non-empty from-page.
		if (PageFriendsMap.getPageNumber(map) <= 0 || TextUtils.isEmpty(PageFriendsMap.getFromPage(map))) {
			return;
		}

		final POI poiToSend = new POI();
		
		// Copies back the fields that MapDynamicListener stored from the selected item.
		poiToSend.poiId = PageFriendsMap.getPageNumber(map);
		poiToSend.poiName = PageFriendsMap.getFromPage(map);
		poiToSend.address = PageFriendsMap.getSessionId(map);
		poiToSend.isMall = PageFriendsMap.isInitialized(map);

		PoiUtils.startVenueActivity(map, poiToSend);
	}
}
