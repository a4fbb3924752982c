/*
 * Route button handler for PageVenueDetailForWeb. It logs a click event, then opens the page's POI
 * through MapLauncher with argument 1; the touch listener passes 2 instead.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueDetailForWeb;

public class WebVenueDetailRouteClickListener implements View.OnClickListener {
	final PageVenueDetailForWeb venueDetailWeb;

	public WebVenueDetailRouteClickListener(PageVenueDetailForWeb venueDetailWeb) {
		super();
		this.venueDetailWeb = venueDetailWeb;
	}

	@Override
	public void onClick(View v) {
		PageVenueDetailForWeb.trackEvent(venueDetailWeb, "Button", "Click", "Venue_route", 0);
		MapLauncher.openVenue(venueDetailWeb, PageVenueDetailForWeb.getPoi(venueDetailWeb),
				1);
	}
}
