/*
 * Click listener that always logs a use event and then posts an empty message with what 4 to the
 * detail page's handler.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialDetail;

public class UseSpecialClickListener implements View.OnClickListener {
	final PageSpecialDetail detail;

	public UseSpecialClickListener(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		PageSpecialDetail.trackEvent(detail,
				"Button",
				"Click",
				"Special_use", 0);
		PageSpecialDetail.getHandler(detail).sendEmptyMessage(
				4);
	}
}
