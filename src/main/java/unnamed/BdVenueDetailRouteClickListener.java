/*
 * Route button handler for a PageVenueDetailForBD page. It logs a click event, then opens the
 * page's POI through MapLauncher with argument 1. The touch listener passes 2 instead.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueDetailForBD;

public class BdVenueDetailRouteClickListener implements View.OnClickListener {
	final PageVenueDetailForBD venueDetailBd;

	public BdVenueDetailRouteClickListener(PageVenueDetailForBD venueDetailBd) {
		super();
		this.venueDetailBd = venueDetailBd;
	}

	@Override
	public void onClick(View v) {
		PageVenueDetailForBD.trackEvent(venueDetailBd, "Button", "Click", "Venue_route", 0);
		MapLauncher.openVenue(venueDetailBd, PageVenueDetailForBD.getPoi(venueDetailBd),
				1);
	}
}
