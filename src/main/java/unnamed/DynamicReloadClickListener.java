/*
 * On click, calls the dynamic list page's reloadDynamics directly instead of posting a message to
 * its handler.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageFriendsDynamicList;

public class DynamicReloadClickListener implements View.OnClickListener {

	final PageFriendsDynamicList dynamicList;

	public DynamicReloadClickListener(PageFriendsDynamicList dynamicList) {
		this.dynamicList = dynamicList;
	}

	public void onClick(View view) {
		PageFriendsDynamicList.reloadDynamics(this.dynamicList);
	}
}
