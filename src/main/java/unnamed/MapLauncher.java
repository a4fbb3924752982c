/*
 * Opens the map screen that suits a location and the device. Each request takes one of three
 * routes. If ScreenUtil.isInChina accepts the coordinates, it opens an in-app activity that needs
 * the application's map manager. Otherwise it uses an implicit intent action when
 * ScreenUtil.isGoogleMapsInstalled is true, and a web-map activity in the remaining case. openMap
 * shows a list of venues for a numbered map type, openVenue shows one POI with a route type, and
 * both pass the data as intent extras.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.qieke.PageFriendsBDMap;
import com.quararex.qieke.PageNearbyPOIBDMap;
import com.quararex.qieke.PageSearchPOIBDMap;
import com.quararex.qieke.PageSearchPOIWebMap;
import com.quararex.qieke.PageSpecialBDMap;
import com.quararex.qieke.PageVenueBDMap;
import com.quararex.qieke.PageWebMap;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

public class MapLauncher {

	/**
	 * type chooses the screens: 1, 2 and 3 share PageWebMap as the web fallback, 4 has its own
	 * search pages, and any other value leaves clt null so nothing is opened.
	 */
	public static void openMap(Context context, QKLocation location, ArrayList venues, int type) {

        // clt is the in-app map activity and crt the web-map fallback; both stay null for an
        // unknown type.
        Class clt = null;
        Class crt = null;
		String action = "";

		switch (type) {
			case 3:
				clt = PageNearbyPOIBDMap.class;
                crt = PageWebMap.class;
                action = "com.quararex.qieke.intent.action.NearbyPOIMap";
				break;
			case 2:
				clt = PageSpecialBDMap.class;
				crt = PageWebMap.class;
                action = "com.quararex.qieke.intent.action.SpecialMap";
				break;
			case 1:
				clt = PageFriendsBDMap.class;
                crt = PageWebMap.class;
                action = "com.quararex.qieke.intent.action.FriendsMap";
                break;
			case 4:
				clt = PageSearchPOIBDMap.class;
                crt = PageSearchPOIWebMap.class;
                action = "com.quararex.qieke.intent.action.SearchPOIMap";
                break;
		}

		if (clt != null && !TextUtils.isEmpty(action)) {
			// location must not be null on this path, because its coordinates are read without a
			// check.
			if (ScreenUtil.isInChina(location.getLatitude(), location.getLongitude())) {
                QKApplication qkApp = (QKApplication) QKApplication.getAppContext();
                // Without a map manager the in-app map is not opened: a short toast is shown and
                // no other route is tried.
                if (qkApp.getMapManager() != null) {
                    Intent intent = new Intent(context, clt);
                    intent.putExtra("map_data", venues);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, R.string.baidu_map_init_failure, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (ScreenUtil.isGoogleMapsInstalled()) {
                    // The target activity is resolved from the action string, not from a class.
                    Intent i = new Intent(action);
                    i.putExtra("map_data", venues);
                    context.startActivity(i);
                } else {
                    Intent intent = new Intent(context, crt);
                    intent.putExtra("map_data", venues);

                    // the search map has no show type
                    if (type != 4) {
                        // For types 1 to 3 the web page is told which map to draw; for example,
                        // type 2 puts 2 under PageWebMap.show.type.
                        intent.putExtra("PageWebMap.show.type", type);
                    }

                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Does nothing when poi is null; routeType is passed unchanged under VIEW_ROUTE_TYPE on every
     * route.
     */
    public static void openVenue(Context context, POI poi, int routeType) {
        if (poi != null) {
            if (ScreenUtil.isInChina(poi.lat, poi.lng)) {
                QKApplication qkApp = (QKApplication) QKApplication.getAppContext();
                if (qkApp.getMapManager() != null) {
                    Intent intent = new Intent(context, PageVenueBDMap.class);
                    intent.putExtra("venue", poi);
                    intent.putExtra("VIEW_ROUTE_TYPE", routeType);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, R.string.baidu_map_init_failure, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (ScreenUtil.isGoogleMapsInstalled()) {
                    Intent i = new Intent("com.quararex.qieke.intent.action.VenueMap");
                    i.putExtra("venue", poi);
                    i.putExtra("VIEW_ROUTE_TYPE", routeType);
                    context.startActivity(i);
                } else {
                    // The web map takes a list, so the single POI is wrapped in a one-element list
                    // and shown with type 5, a value that none of openMap's types use.
                    ArrayList<POI> venues = new ArrayList<>();
                    venues.add(poi);
                    Intent intent = new Intent(context, PageWebMap.class);
                    intent.putExtra("map_data", venues);
                    intent.putExtra("PageWebMap.show.type", 5);
                    intent.putExtra("VIEW_ROUTE_TYPE", routeType);
                    context.startActivity(intent);
                }
            }
        }
    }
}
