/*
 * Click listener that opens the feedback page for a special, passing the special's id and, when a
 * venue is known, the venue id.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.PageSpecialFeedback;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Special;

public class FeedbackClickListener implements View.OnClickListener {
	final PageSpecialDetail detail;
	final Special special;
	final POI poi;

	public FeedbackClickListener(PageSpecialDetail detail, Special special,
			POI poi) {
		this.detail = detail;
		this.special = special;
		this.poi = poi;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(detail, PageSpecialFeedback.class);
		intent.putExtra("SPECIAL_ID", special.specialId);
		// When poi is null the venue_id extra is left out, so the feedback page gets only
		// SPECIAL_ID and must cope without a venue.
		if (poi != null) {
			intent.putExtra("venue_id", poi.poiId);
		}
		detail.startActivity(intent);
	}
}
