/*
 * Click listener that opens the POI list for the current special, passing the special's id, and
 * waits for a result under request code 1. When the page has tracking enabled, it first logs a
 * tracking event.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.PageSpecialPoisList;
import com.quararex.qieke.basetype.Special;

public class CheckinClickListener implements View.OnClickListener {
	final PageSpecialDetail detail;
	final Special special;

	public CheckinClickListener(PageSpecialDetail detail, Special special) {
		this.detail = detail;
		this.special = special;
	}

	@Override
	public void onClick(View v) {
		if (PageSpecialDetail.isTrackingEnabled(detail)) {
			PageSpecialDetail.trackEvent(detail,
					"Button",
					"Click",
					"DirectPush_Special_Checkin", 0);
		}
		// Because the list is started for a result, the detail page receives its outcome in
		// onActivityResult with request code 1.
		Intent intent = new Intent(detail, PageSpecialPoisList.class);
		intent.putExtra("SPECIAL_ID", special.specialId);
		detail.startActivityForResult(intent,
				1);
	}
}
