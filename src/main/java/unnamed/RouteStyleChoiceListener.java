/*
 * Handles a choice in the route style dialog opened by VenueRouteClickListener. The chosen index
 * becomes the page's route style, and message 2 asks the page's handler for a new route. Style 0
 * then gets the walking icon and event, any other index the driving ones, and the dialog closes.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageVenueBDMap;
import com.quararex.uvanmobile.R;

class RouteStyleChoiceListener implements
		android.content.DialogInterface.OnClickListener {
	final VenueRouteClickListener routeClickListener;

	RouteStyleChoiceListener(VenueRouteClickListener routeClickListener) {
		super();
		this.routeClickListener = routeClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The index follows the order of R.array.view_route_style, so that array decides which
		// entry means 0.
		PageVenueBDMap.setRouteStyle(this.routeClickListener.venueMap, which);
		PageVenueBDMap.getHandler(this.routeClickListener.venueMap).sendEmptyMessage(2);
		if (PageVenueBDMap.getRouteStyle(this.routeClickListener.venueMap) == 0) {
			PageVenueBDMap.getTitleBar(this.routeClickListener.venueMap)
					.setRightSecondIcon(R.drawable.ic_route_walking);
			PageVenueBDMap.trackWalkingEvent(this.routeClickListener.venueMap, "Button", "Click",
					"Venue_route_walking", 0);
		} else {
			PageVenueBDMap.getTitleBar(this.routeClickListener.venueMap)
					.setRightSecondIcon(R.drawable.ic_route_drive);
			PageVenueBDMap.trackDrivingEvent(this.routeClickListener.venueMap, "Button", "Click",
					"Venue_route_drive", 0);
		}
		dialog.cancel();
	}
}
