/*
 * Search button handler. It logs the click, calls the venue list activity's onSearchRequested, and
 * then hides the page's search bar.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueList;

public class PoiListSearchClickListener implements View.OnClickListener {
	final PageVenueList venueList;

	public PoiListSearchClickListener(PageVenueList venueList) {
		super();
		this.venueList = venueList;
	}

	@Override
	public void onClick(View v) {
		venueList.trackEvent("Button", "Click", "Poilist_search", 0);
		venueList.onSearchRequested();
		PageVenueList.getSearchBar(venueList).setVisibility(View.GONE);
	}
}
