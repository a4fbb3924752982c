/*
 * On click, logs a tracking event labelled Dynamic_rmdUserIgnore through the dynamic list page,
 * then asks that page to perform action 12 with argument 0.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageFriendsDynamicList;

public class IgnoreUserClickListener implements View.OnClickListener {

	final PageFriendsDynamicList dynamicList;

	public IgnoreUserClickListener(PageFriendsDynamicList dynamicList) {
		this.dynamicList = dynamicList;
	}

	public void onClick(View view) {
		PageFriendsDynamicList.trackIgnoreEvent(this.dynamicList, "Button",
				"Click", "Dynamic_rmdUserIgnore", 0);
		PageFriendsDynamicList.sendAction(this.dynamicList, 12, 0);
	}
}
