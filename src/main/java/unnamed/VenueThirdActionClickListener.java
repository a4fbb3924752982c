/*
 * Click listener that forwards a tap on the venue page's third action view to
 * PageVenue.onThirdActionClick, doing nothing itself.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenue;

public class VenueThirdActionClickListener implements View.OnClickListener {
    final PageVenue pageVenue;

    public VenueThirdActionClickListener(PageVenue pageVenue) {
        this.pageVenue = pageVenue;
    }

    @Override
    public void onClick(View v) {
        PageVenue.onThirdActionClick(pageVenue);
    }
}
