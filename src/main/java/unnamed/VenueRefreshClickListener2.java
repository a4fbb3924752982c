/*
 * Refreshes the venue page on tap: prepareRefresh runs first, then refresh with true, exactly as
 * VenueReloadClickListener does.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenue;

public class VenueRefreshClickListener2 implements View.OnClickListener {
    final PageVenue pageVenue;

    public VenueRefreshClickListener2(PageVenue pageVenue) {
        this.pageVenue = pageVenue;

    }

    @Override
    public void onClick(View view) {
        PageVenue.prepareRefresh(pageVenue);
        PageVenue.refresh(pageVenue, true);
    }
}
