/*
 * Marks the mutual tab as shown only for index 0. The manager's running flag is set to false for
 * tab 0 and true for any other tab, and while it is true, start does nothing. The list is then
 * refreshed.
 */
package unnamed;

import com.quararex.qieke.PageFriendsInCommon;

public class InCommonTabCallback implements TabSelectionListener {

	final PageFriendsInCommon inCommon;

	public InCommonTabCallback(PageFriendsInCommon inCommon) {
		this.inCommon = inCommon;
	}

	public void onTabSelected(int index) {
		if (index == 0) {
			PageFriendsInCommon.setMutualTab(this.inCommon, true);
			PageFriendsInCommon.getTaskManager(this.inCommon).setRunning(false);
		} else {
			PageFriendsInCommon.setMutualTab(this.inCommon, false);
			PageFriendsInCommon.getTaskManager(this.inCommon).setRunning(true);
		}

		PageFriendsInCommon.refreshList(this.inCommon);
	}
}
