/*
 * Route button handler for PageVenueDetail. It records a click event, then opens the page's POI
 * through MapLauncher with argument 1, unlike the 2 used for touches.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueDetail;

public class VenueDetailRouteClickListener implements View.OnClickListener {
	final PageVenueDetail venueDetail;

	public VenueDetailRouteClickListener(PageVenueDetail venueDetail) {
		super();
		this.venueDetail = venueDetail;
	}

	@Override
	public void onClick(View v) {
		PageVenueDetail.trackEvent(venueDetail, "Button", "Click", "Venue_route", 0);
		MapLauncher.openVenue(venueDetail, PageVenueDetail.getPoi(venueDetail),
				1);
	}
}
