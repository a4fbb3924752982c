package unnamed;

import android.view.View;

import com.google.android.maps.GeoPoint;
import com.quararex.qieke.PageFriendsMap;
import com.quararex.qieke.basetype.Dynamic;

public class MapDynamicListener implements DynamicOverlayListener {
	final PageFriendsMap map;
	
	public MapDynamicListener(final PageFriendsMap map) {
		this.map = map;
	}
	
	@Override
	public void onItemSelected(Dynamic item) {
		// The selection is stored on the page so that MapPoiClickListener2 can open it later.
		PageFriendsMap.setPageNumber(map, item.poiId);
		PageFriendsMap.setFromPage(map, item.poiName);
		PageFriendsMap.setSessionId(map, item.address);
		PageFriendsMap.setInitialized(map, item.isMall);
		PageFriendsMap.setQuery(map, item.nickName);
		
		PageFriendsMap.getInfoView(map).setTitle(PageFriendsMap.getFromPage(map));
		PageFriendsMap.getInfoView(map).setAddress(PageFriendsMap.getQuery(map));
		PageFriendsMap.getInfoView(map).setVisibility(View.VISIBLE);

		// GeoPoint takes microdegrees, so 31.2304 becomes 31230400. The cast truncates.
		final GeoPoint pos = new GeoPoint((int) (item.latitude * 1E6), (int) (item.longitude * 1E6));
		PageFriendsMap.getMapController(map).animateTo(pos);
	}

	@Override
	public void onMapTapped() {
		// Only hides the info view. The stored selection stays.
		PageFriendsMap.getInfoView(map).setVisibility(View.GONE);
	}
}
