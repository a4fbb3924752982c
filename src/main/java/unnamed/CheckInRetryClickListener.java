/*
 * Retry button handler that sends the same message 0 as CheckInClickListener, so a retry reloads
 * the list from page index 0.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueCheckIn;

public class CheckInRetryClickListener implements View.OnClickListener {
	final PageVenueCheckIn venueCheckIn;

	public CheckInRetryClickListener(PageVenueCheckIn venueCheckIn) {
		super();
		this.venueCheckIn = venueCheckIn;
	}

	@Override
	public void onClick(View v) {
		PageVenueCheckIn.getHandler(venueCheckIn).sendEmptyMessage(0);
	}
}
