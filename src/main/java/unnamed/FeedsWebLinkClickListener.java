/*
 * Opens PageWebView for the current feed record's url, passed under the INTENT_EXTRA_URL key.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFeedsAction;
import com.quararex.qieke.PageWebView;

public class FeedsWebLinkClickListener implements
		android.view.View.OnClickListener {

	final PageFeedsAction action;

	public FeedsWebLinkClickListener(PageFeedsAction page) {
		action = page;
	}

	public void onClick(View view) {
		Intent intent = new Intent(action, PageWebView.class);
		intent.putExtra("com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL",
				PageFeedsAction.getDynamic(action).url);
		action.startActivity(intent);
	}
}
