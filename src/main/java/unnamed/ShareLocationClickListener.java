/*
 * Click handler that builds a POI from the venue fields FriendsMapDynamicCallback stored on the
 * map page and opens its venue screen through PoiUtils.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageFriendsBDMap;
import com.quararex.qieke.basetype.POI;

/**
 * OnClickListener that opens the selected venue.
 *
 *
 */
public class ShareLocationClickListener implements View.OnClickListener {

    final PageFriendsBDMap map;

    public ShareLocationClickListener(PageFriendsBDMap map) {
        this.map = map;
    }

    @Override
    public void onClick(View v) {
        POI poi = new POI();
        poi.poiId = PageFriendsBDMap.getPoiId(map);
        poi.poiName = PageFriendsBDMap.getPoiName(map);
        // The address and mall flag come back through getUserName and isDataLoaded, the getters
        // paired with the setters that stored them.
        poi.address = PageFriendsBDMap.getUserName(map);
        poi.isMall = PageFriendsBDMap.isDataLoaded(map);
        PoiUtils.startVenueActivity(map, poi);
    }
}
