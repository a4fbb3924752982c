/*
 * Point listener for the friends map that records each tapped point as the popup anchor and, if
 * the popup is showing, moves it there. Range selections are ignored.
 */
package unnamed;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.quararex.qieke.PageFriendsBDMap;

/**
 * Callback for point selections on the friends map.
 * 
 *
 */
public class FriendsMapTapListener implements BaiduPointListener {


    final PageFriendsBDMap map;

    public FriendsMapTapListener(PageFriendsBDMap map) {
        this.map = map;
    }
    @Override
    public void onPointSelected(GeoPoint gp) {
        
        // The point is stored even while the popup is hidden, so FriendsMapDynamicCallback can
        // place the popup there when it is next shown.
        PageFriendsBDMap.setPopupPoint(map, gp);
        if (PageFriendsBDMap.getPopupView(map).isShown()) {
            PageFriendsBDMap.getMapView(map).updateViewLayout(
                    PageFriendsBDMap.getPopupView(map),
                    new MapView.LayoutParams(
                            MapView.LayoutParams.WRAP_CONTENT,
                            MapView.LayoutParams.WRAP_CONTENT, PageFriendsBDMap.getPopupPoint(map),
                            MapView.LayoutParams.BOTTOM_CENTER));
        }
    }

    @Override
    public void onRangeSelected(GeoPoint gp0, GeoPoint gp1) {

    }

}
