/*
 * On tap, logs the Venue_hereUser click statistic and opens PageVenueCheckIn for the current
 * venue, passing its poiId as venue_id.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageVenue;
import com.quararex.qieke.PageVenueCheckIn;

public class VenueCheckInClickListener implements View.OnClickListener {
	final PageVenue pageVenue;

	public VenueCheckInClickListener(PageVenue pageVenue) {
		this.pageVenue = pageVenue;
	}

	@Override
	public void onClick(View v) {
		PageVenue.logStatClick(pageVenue, "Button", "Click", "Venue_hereUser", 0);

		Intent intent = new Intent(pageVenue, PageVenueCheckIn.class);
		// The venue is read from the page's task manager at tap time and must already be loaded.
		intent.putExtra("venue_id", PageVenue.getTaskManager(pageVenue).getVenue().poiId);
		pageVenue.startActivity(intent);
	}
}
