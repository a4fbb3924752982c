/*
 * Click handler that posts empty message 0 to the check-in page's Handler. In CheckInHandler, 0
 * means reset the page index to 0 and reload.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueCheckIn;

public class CheckInClickListener implements View.OnClickListener {
	final PageVenueCheckIn venueCheckIn;

	public CheckInClickListener(PageVenueCheckIn venueCheckIn) {
		super();
		this.venueCheckIn = venueCheckIn;
	}

	@Override
	public void onClick(View v) {
		PageVenueCheckIn.getHandler(venueCheckIn).sendEmptyMessage(0);
	}
}
