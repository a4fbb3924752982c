/*
 * Click listener that logs an optional tracking event and then shows the detail page's managed
 * dialog with id 2 through Activity.showDialog.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialDetail;

public class SendMsgClickListener implements View.OnClickListener {
	final PageSpecialDetail detail;

	public SendMsgClickListener(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (PageSpecialDetail.isTrackingEnabled(detail)) {
			PageSpecialDetail.trackEvent(detail, "Button",
					"Click",
					"DirectPush_Special_SendMsg", 0);
		}
		detail.showDialog(2);
	}
}
