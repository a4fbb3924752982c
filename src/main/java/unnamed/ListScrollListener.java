/*
 * Scroll listener for the check-in list. Each time scrolling comes to rest, it collects the
 * positions from the first to the last visible row, marks them selected in the adapter and
 * refreshes the list. onScroll does nothing.
 */
package unnamed;

import android.widget.AbsListView;

import com.quararex.qieke.PageVenueCheckIn;

import java.util.ArrayList;

public class ListScrollListener implements AbsListView.OnScrollListener {
	final PageVenueCheckIn venueCheckIn;

	public ListScrollListener(PageVenueCheckIn venueCheckIn) {
		super();
		this.venueCheckIn = venueCheckIn;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int listEnd = PageVenueCheckIn.getListView(venueCheckIn).getLastVisiblePosition();
			int listStart = PageVenueCheckIn.getListView(venueCheckIn).getFirstVisiblePosition();

			ArrayList<Integer> nos = new ArrayList<Integer>();
			// Example: first 3 and last 7 give [3, 4, 5, 6, 7]. Negative positions are skipped,
			// and if last is below first nothing is added.
			for (int i = listStart; i <= listEnd; i++) {
				if (i >= 0) {
					nos.add(i);
				}
			}

			PageVenueCheckIn.getAdapter(venueCheckIn).markItemsSelected(nos);
			PageVenueCheckIn.getAdapter(venueCheckIn).notifyDataSetChanged();

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
