/*
 * Route button handler for the venue map page. At style -1 it opens a single-choice dialog whose
 * RouteStyleChoiceListener sets the style and requests the route. Otherwise each click toggles the
 * style between 0 and 1, sets the matching title-bar icon and posts message 2 for a new route.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.qieke.PageVenueBDMap;
import com.quararex.uvanmobile.R;

public class VenueRouteClickListener implements View.OnClickListener {
	final PageVenueBDMap venueMap;

	public VenueRouteClickListener(PageVenueBDMap venueMap) {
		super();
		this.venueMap = venueMap;
	}

	@Override
	public void onClick(View v) {
		venueMap.trackEvent("Button", "Click", "Venue_route", 0);
		if (PageVenueBDMap.getRouteStyle(venueMap) == -1) {// 从来没选过导航方式
			// With -1 as the checked index, the dialog opens with no item selected.
			new AlertDialog.Builder(venueMap)
					.setTitle(R.string.page_venue_map_route_style)
					.setSingleChoiceItems(R.array.view_route_style,
							PageVenueBDMap.getRouteStyle(venueMap), new RouteStyleChoiceListener(this))
					.create().show();
		} else if (PageVenueBDMap.getRouteStyle(venueMap) == 0) {
			PageVenueBDMap.setRouteStyle(venueMap, 1);
			PageVenueBDMap.getTitleBar(venueMap).setRightSecondIcon(R.drawable.ic_route_drive);
			PageVenueBDMap.getHandler(venueMap).sendEmptyMessage(2);
		} else {
			PageVenueBDMap.setRouteStyle(venueMap, 0);
			PageVenueBDMap.getTitleBar(venueMap).setRightSecondIcon(R.drawable.ic_route_walking);
			PageVenueBDMap.getHandler(venueMap).sendEmptyMessage(2);
		}
	}
}
