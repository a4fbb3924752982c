/*
 * On retry, sends code 2 to the in-common handler, the same tab-resetting reload that the reload
 * button triggers.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageFriendsInCommon;

public class InCommonRetryClickListener implements View.OnClickListener {

	final PageFriendsInCommon inCommon;

	public InCommonRetryClickListener(PageFriendsInCommon inCommon) {
		this.inCommon = inCommon;
	}

	public void onClick(View view) {
		PageFriendsInCommon.getHandler(this.inCommon).sendEmptyMessage(2);
	}
}
