/*
 * Click listener that forwards a tap on the venue page's second action view to
 * PageVenue.onSecondActionClick, doing nothing itself.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenue;

public class VenueSecondActionClickListener implements View.OnClickListener {
    final PageVenue pageVenue;

    public VenueSecondActionClickListener(PageVenue pageVenue) {
        this.pageVenue = pageVenue;
    }

    @Override
    public void onClick(View v) {
        PageVenue.onSecondActionClick(pageVenue);
    }
}
