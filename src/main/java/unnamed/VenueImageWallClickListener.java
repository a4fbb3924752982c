/*
 * Opens the image wall page for the current venue's poiId and logs the Venue_pic click statistic
 * after starting it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageImageWall;
import com.quararex.qieke.PageVenue;

public class VenueImageWallClickListener implements View.OnClickListener {
	final PageVenue pageVenue;

	public VenueImageWallClickListener(PageVenue pageVenue) {
		this.pageVenue = pageVenue;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(pageVenue, PageImageWall.class);
		intent.putExtra("venue_id", PageVenue.getTaskManager(pageVenue).getVenue().poiId);
		// The result comes back to the venue page under request code 9.
		pageVenue.startActivityForResult(intent, 9);
		PageVenue.logStatClick(pageVenue, "Button", "Click", "Venue_pic", 0);
	}
}
