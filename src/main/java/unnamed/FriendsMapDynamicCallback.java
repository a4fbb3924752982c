/*
 * Reacts to marker taps on the friends map. A tapped dynamic copies its venue fields into
 * PageFriendsBDMap, shows the info view and pans the map to it. A tapped place without a dynamic
 * toggles the popup view, placing it at the stored popup point when it is shown. onDeselect hides
 * both views.
 */
package unnamed;

import android.view.View;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.quararex.qieke.PageFriendsBDMap;
import com.quararex.qieke.basetype.Dynamic;

/**
 * Callback for tapping markers representing dynamics in FriendsMapView.
 * 
 *
 */
public class FriendsMapDynamicCallback implements BaiduDynamicListener {


    final PageFriendsBDMap map;

    public FriendsMapDynamicCallback(PageFriendsBDMap map) {
        this.map = map;
    }

    @Override
    public void onDynamicSelected(Dynamic dynamic,PlaceInfo info) {
        
        //If clicked on dynamics
        if (dynamic != null){
            // Fields are stored through setters whose names differ from the data: address goes to
            // setUserName, isMall to setDataLoaded and nickName to setCheckinId.
            // ShareLocationClickListener reads them back through the matching getters.
            PageFriendsBDMap.setPoiId(map, dynamic.poiId);
            PageFriendsBDMap.setPoiName(map, dynamic.poiName);
            PageFriendsBDMap.setUserName(map, dynamic.address);
            PageFriendsBDMap.setDataLoaded(map, dynamic.isMall);
            PageFriendsBDMap.setCheckinId(map, dynamic.nickName);

            PageFriendsBDMap.getInfoView(map).setTitle(PageFriendsBDMap.getPoiName(map));
            // Because of that mapping, the info view's address line shows the dynamic's nickName.
            PageFriendsBDMap.getInfoView(map).setAddress(PageFriendsBDMap.getCheckinId(map));
            PageFriendsBDMap.getInfoView(map).setVisibility(View.VISIBLE);

            // The map API takes microdegrees as ints, so 31.2304 becomes 31230400; the cast
            // truncates toward zero.
            int lat = (int) (dynamic.latitude * 1e6);
            int lng = (int) (dynamic.longitude * 1e6);
            GeoPoint gp = new GeoPoint(lat, lng);
            PageFriendsBDMap.getMapController(map).animateTo(gp);
        } else if (info != null){
            if (PageFriendsBDMap.getPopupView(map).isShown()){
                PageFriendsBDMap.getPopupView(map).setVisibility(View.GONE);
            } else {
                // The layout is updated before the popup is shown, so it anchors at the point last
                // stored by FriendsMapTapListener.
                PageFriendsBDMap.getMapView(map).updateViewLayout(PageFriendsBDMap.getPopupView(map), new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                        MapView.LayoutParams.WRAP_CONTENT, PageFriendsBDMap.getPopupPoint(map),
                        MapView.LayoutParams.BOTTOM_CENTER));
                PageFriendsBDMap.getPopupView(map).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDeselect() {
        PageFriendsBDMap.getInfoView(map).setVisibility(View.GONE);
        if (PageFriendsBDMap.getPopupView(map).isShown()){
            PageFriendsBDMap.getPopupView(map).setVisibility(View.GONE);
        }
    }
}
