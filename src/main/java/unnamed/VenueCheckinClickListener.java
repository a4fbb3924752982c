/*
 * Starts a check-in from the venue page. When the page was opened from a direct push, it first
 * logs a separate check-in statistic.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenue;

public class VenueCheckinClickListener implements View.OnClickListener {
    final PageVenue pageVenue;

    public VenueCheckinClickListener(PageVenue pageVenue) {
        this.pageVenue = pageVenue;
    }

    @Override
    public void onClick(View v) {
        if(PageVenue.isFromDirectPush(pageVenue)) {
            PageVenue.logStatCheckIn(pageVenue, "Button", "Click", "DirectPush_Venue_Checkin", 0);
        }
        // Runs whether or not the statistic was logged.
        PageVenue.checkIn(pageVenue);
    }
}
