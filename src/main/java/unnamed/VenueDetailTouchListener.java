/*
 * Touch handler for PageVenueDetail that opens the page's POI through MapLauncher with argument 2
 * when the finger lifts. Returning true consumes every event, including the preceding down.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.qieke.PageVenueDetail;

public class VenueDetailTouchListener implements View.OnTouchListener {
	final PageVenueDetail venueDetail;

	public VenueDetailTouchListener(PageVenueDetail venueDetail) {
		super();
		this.venueDetail = venueDetail;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			MapLauncher.openVenue(venueDetail, PageVenueDetail.getPoi(venueDetail),
					2);
		}
		return true;
	}
}
