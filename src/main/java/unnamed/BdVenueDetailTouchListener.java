/*
 * Touch handler for a PageVenueDetailForBD page that opens the page's POI through MapLauncher with
 * argument 2 when the finger lifts. It returns true for every event, so the view consumes the
 * whole gesture.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.qieke.PageVenueDetailForBD;

public class BdVenueDetailTouchListener implements View.OnTouchListener {
	final PageVenueDetailForBD venueDetailBd;

	public BdVenueDetailTouchListener(PageVenueDetailForBD venueDetailBd) {
		super();
		this.venueDetailBd = venueDetailBd;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			MapLauncher.openVenue(venueDetailBd, PageVenueDetailForBD.getPoi(venueDetailBd),
					2);
		}
		return true;
	}
}
