/*
 * Click listener for turning push feedback on. If push feedback is already set, it only shows a
 * tip toast; otherwise it sends the detail page's handler a message with what 8 carrying 1.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.uvanmobile.R;

public class PushFeedbackOnListener implements View.OnClickListener {
	final PageSpecialDetail detail;

	public PushFeedbackOnListener(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (PageSpecialDetail.isPushFeedbackSet(detail)) {
			Toast.makeText(detail, R.string.page_special_push_feed_back_tip,
					Toast.LENGTH_SHORT).show();
		} else {
			// The 1 is autoboxed into msg.obj, matching the 0 that PushFeedbackOffListener sends,
			// so the handler tells on from off by obj alone.
			PageSpecialDetail.getHandler(detail).sendMessage(
					PageSpecialDetail.getHandler(detail).obtainMessage(
							8, 1));
		}
	}
}
