/*
 * Click listener that logs check-in tracking events and then posts an empty message with what 3 to
 * the detail page's handler, which does the actual work.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialDetail;

public class CheckinLogClickListener implements View.OnClickListener {
	final PageSpecialDetail detail;

	public CheckinLogClickListener(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (PageSpecialDetail.isTrackingEnabled(detail)) {
			PageSpecialDetail.trackEvent(detail,
					"Button",
					"Click",
					"DirectPush_Special_Checkin", 0);
		}
		// This event is always logged, while the one above is logged only when tracking is
		// enabled.
		PageSpecialDetail.trackEvent(detail,
				"Button",
				"Click",
				"Special_checkin", 0);
		PageSpecialDetail.getHandler(detail).sendEmptyMessage(
				3);
	}
}
