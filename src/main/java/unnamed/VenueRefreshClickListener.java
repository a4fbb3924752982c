/*
 * Handles the refresh button on the venue page by posting message 1 to the page's loader handler,
 * which handles the reload.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenue;

public class VenueRefreshClickListener implements View.OnClickListener {

    public VenueRefreshClickListener(PageVenue page) {
        activity = page;
    }

    final PageVenue activity;

    @Override
    public void onClick(View v) {
        PageVenue.getLoader(activity)
                .sendEmptyMessage(1);
    }
}
