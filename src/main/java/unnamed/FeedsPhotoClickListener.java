/*
 * Opens PagePhotoTranslucent for the current feed record with its feedId, venue name and
 * PAGE_COME_FROM 3, and expects a result under request code 9.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFeedsAction;
import com.quararex.qieke.PagePhotoTranslucent;

public class FeedsPhotoClickListener implements android.view.View.OnClickListener {

	final PageFeedsAction action;

	public FeedsPhotoClickListener(PageFeedsAction page) {
		action = page;
	}

	public void onClick(View view) {
		Intent intent = new Intent(action, PagePhotoTranslucent.class);
		intent.putExtra("com.quararex.qieke.feed_id", PageFeedsAction.getDynamic(action).feedId);
		intent.putExtra("venue_name", PageFeedsAction.getDynamic(action).poiName);
		intent.putExtra("PAGE_COME_FROM", 3);
		action.startActivityForResult(intent, 9);
	}
}
