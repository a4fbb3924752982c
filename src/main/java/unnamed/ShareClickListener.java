/*
 * Click listener that logs a share event and, if the detail page's task manager has text, opens
 * the share page with a fixed title string as the subject and that text as the content.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageShare;
import com.quararex.qieke.PageSpecialDetail;
import com.quararex.uvanmobile.R;

public class ShareClickListener implements View.OnClickListener {
	final PageSpecialDetail detail;

	public ShareClickListener(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		PageSpecialDetail.trackEvent(detail,
				"Button",
				"Click",
				"Special_share", 0);
		// TextUtils.isEmpty is true for both null and "", so in either case nothing is launched
		// and the click only records the tracking event.
		if (!TextUtils.isEmpty(PageSpecialDetail.getTaskManager(detail)
				.getText())) {
			Intent localIntent = new Intent(detail, PageShare.class);
			localIntent.putExtra(
					"com.quararex.qieke.PageShare.INTENT_EXTRA_SUBJECT",
					detail.getString(R.string.page_special_share_title));
			localIntent.putExtra(
					"com.quararex.qieke.PageShare.INTENT_EXTRA_CONTENT",
					PageSpecialDetail.getTaskManager(detail)
							.getText());
			detail.startActivity(localIntent);
		}
	}
}
