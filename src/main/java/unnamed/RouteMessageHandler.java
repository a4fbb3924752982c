/*
 * Handler callback for the venue map page. Message 1 starts the page's VenueTaskRunner. Message 2
 * asks for a walking route when the route style is 0 and a driving route otherwise, from the
 * user's location to the venue, then shows a loading message. Other codes are ignored, and every
 * path returns false.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKPlanNode;
import com.quararex.qieke.PageVenueBDMap;
import com.quararex.uvanmobile.R;

public class RouteMessageHandler implements Handler.Callback {
	final PageVenueBDMap venueMap;

	public RouteMessageHandler(PageVenueBDMap venueMap) {
		super();
		this.venueMap = venueMap;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			PageVenueBDMap.getTaskRunner(venueMap).start(venueMap);
			break;
		case 2:
			// Without a known location, no search starts and no loading message is shown.
			if (PageVenueBDMap.getMyLocation(venueMap) == null) {
				return false;
			}
			// Degrees become integer micro-degrees for GeoPoint, e.g. lat 31.5 gives 31500000; the
			// int cast truncates any fraction toward zero.
			int llmy = (int) (PageVenueBDMap.getMyLocation(venueMap).lat * 1E6);
			int llmx = (int) (PageVenueBDMap.getMyLocation(venueMap).lng * 1E6);
			GeoPoint ptmy = new GeoPoint(llmy, llmx);

			int llmvy = (int) (PageVenueBDMap.getVenue(venueMap).lat * 1E6);
			int llmvx = (int) (PageVenueBDMap.getVenue(venueMap).lng * 1E6);

			GeoPoint ptmv = new GeoPoint(llmvy, llmvx);

			MKPlanNode startNode = new MKPlanNode();
			startNode.pt = ptmy;
			MKPlanNode endNode = new MKPlanNode();
			endNode.pt = ptmv;
			if (PageVenueBDMap.getRouteStyle(venueMap) == 0) {// walking
				PageVenueBDMap.getSearch(venueMap).walkingSearch("", startNode, "", endNode);
			} else {
				PageVenueBDMap.getSearch(venueMap).drivingSearch("", startNode, "", endNode);
			}
			PageVenueBDMap.showLoading(venueMap, venueMap.getString(
					R.string.page_venue_map_get_route_ing));
			break;
		}
		return false;
	}
}
