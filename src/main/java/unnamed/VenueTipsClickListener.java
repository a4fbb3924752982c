/*
 * Opens PageVenueTips for the current venue's poiId, then logs the Venue_viewTip click statistic.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageVenue;
import com.quararex.qieke.PageVenueTips;

public class VenueTipsClickListener implements View.OnClickListener {
	final PageVenue pageVenue;

	public VenueTipsClickListener(PageVenue pageVenue) {
		this.pageVenue = pageVenue;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(pageVenue, PageVenueTips.class);
		// The venue is read from the task manager at tap time and must already be loaded.
		intent.putExtra("venue_id", PageVenue.getTaskManager(pageVenue).getVenue().poiId);
		pageVenue.startActivity(intent);
		PageVenue.logStatClick(pageVenue, "Button", "Click", "Venue_viewTip", 0);
	}
}
