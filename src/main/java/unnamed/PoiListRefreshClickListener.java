/*
 * Refresh button handler: it posts empty message 2 to the venue list page's Handler and does
 * nothing else.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueList;

public class PoiListRefreshClickListener implements View.OnClickListener {
	final PageVenueList venueList;

	public PoiListRefreshClickListener(PageVenueList venueList) {
		super();
		this.venueList = venueList;
	}

	@Override
	public void onClick(View v) {
		PageVenueList.getHandler(venueList).sendEmptyMessage(2);
	}
}
