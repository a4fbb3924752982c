/*
 * On click, posts code 2 to the dynamic list handler, which cancels the worldwide load, queues a
 * restart and reloads dynamics.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageFriendsDynamicList;

public class DynamicRefreshClickListener implements View.OnClickListener {

	final PageFriendsDynamicList dynamicList;

	public DynamicRefreshClickListener(PageFriendsDynamicList dynamicList) {
		this.dynamicList = dynamicList;
	}

	public void onClick(View view) {
		PageFriendsDynamicList.getHandler(this.dynamicList)
				.sendEmptyMessage(2);
	}
}
