/*
 * Opens PageSendComment with the whole feed record as the DYNAMIC extra and waits for a result
 * under request code 12, which the page's result handling must match.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFeedsAction;
import com.quararex.qieke.PageSendComment;

public class FeedsCommentClickListener implements android.view.View.OnClickListener {

	final PageFeedsAction action;

	public FeedsCommentClickListener(PageFeedsAction page) {
		action = page;
	}

	public void onClick(View view) {
		Intent intent = new Intent(action, PageSendComment.class);
		intent.putExtra("DYNAMIC", PageFeedsAction.getDynamic(action));
		action.startActivityForResult(intent, 12);
	}
}
