/*
 * On click, posts code 2 to the in-common handler, which resets the tab to 0 and reloads unless
 * the page is busy.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageFriendsInCommon;

public class InCommonReloadClickListener implements View.OnClickListener {

	final PageFriendsInCommon inCommon;

	public InCommonReloadClickListener(PageFriendsInCommon inCommon) {
		this.inCommon = inCommon;
	}

	public void onClick(View view) {
		PageFriendsInCommon.getHandler(this.inCommon).sendEmptyMessage(2);
	}
}
