/*
 * Touch handler for PageVenueDetailForWeb that opens the page's POI through MapLauncher with
 * argument 2 when the finger lifts. It returns true for every event, so the view consumes the
 * whole gesture.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.qieke.PageVenueDetailForWeb;

public class WebVenueDetailTouchListener implements View.OnTouchListener {
	final PageVenueDetailForWeb venueDetailWeb;

	public WebVenueDetailTouchListener(PageVenueDetailForWeb venueDetailWeb) {
		super();
		this.venueDetailWeb = venueDetailWeb;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			MapLauncher.openVenue(venueDetailWeb, PageVenueDetailForWeb.getPoi(venueDetailWeb),
					2);
		}
		return true;
	}
}
