/*
 * Click listener for the venue page's fifth action view. A tap goes straight to PageVenue.checkIn
 * and logs no statistic.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenue;

public class VenueFifthActionClickListener implements View.OnClickListener {
     final PageVenue pageVenue;

    public VenueFifthActionClickListener(PageVenue pageVenue) {
        this.pageVenue = pageVenue;
    }

    @Override
    public void onClick(View v) {
        PageVenue.checkIn(pageVenue);
    }
}
