/*
 * On click, logs a tracking event labelled Dynamic_rmdUserAdd through the dynamic list page, then
 * asks that page to perform action 11 with argument 0.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageFriendsDynamicList;

public class AddUserClickListener implements View.OnClickListener {

	final PageFriendsDynamicList dynamicList;

	public AddUserClickListener(PageFriendsDynamicList dynamicList) {
		this.dynamicList = dynamicList;
	}

	public void onClick(View view) {
		this.dynamicList.trackEvent("Button", "Click",
				"Dynamic_rmdUserAdd", 0);
		PageFriendsDynamicList.sendAction(this.dynamicList, 11, 0);
	}
}
