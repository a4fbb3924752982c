/*
 * Opens PageViewBigImage for the current feed record and passes the record's actImgUrl under the
 * image_url extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFeedsAction;
import com.quararex.qieke.PageViewBigImage;

public class FeedsBigImageClickListener implements
		android.view.View.OnClickListener {

	final PageFeedsAction action;

	public FeedsBigImageClickListener(PageFeedsAction page) {
		action = page;
	}

	public void onClick(View view) {
		Intent intent = new Intent(action, PageViewBigImage.class);
		intent.putExtra("image_url", PageFeedsAction.getDynamic(action).actImgUrl);
		action.startActivity(intent);
	}
}
