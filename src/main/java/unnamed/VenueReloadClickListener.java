/*
 * Reloads the venue page on tap: prepareRefresh runs first, then refresh with true, exactly as
 * VenueRefreshClickListener2 does.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenue;

public class VenueReloadClickListener implements View.OnClickListener {
    final PageVenue pageVenue;

    public VenueReloadClickListener(PageVenue pageVenue) {
        this.pageVenue = pageVenue;
    }

    @Override
    public void onClick(View v) {
        PageVenue.prepareRefresh(pageVenue);
        PageVenue.refresh(pageVenue, true);
    }
}
