/*
 * Handles messages for the in-common page. Codes 1 and 200 restart the load, code 2 also resets
 * the tab to index 0, and every other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageFriendsInCommon;

public class InCommonHandlerCallback implements Handler.Callback {

	final PageFriendsInCommon inCommon;

	public InCommonHandlerCallback(PageFriendsInCommon inCommon) {
		this.inCommon = inCommon;
	}

	/**
	 * Does nothing while the page reports busy, so the tab is not reset either. The manager also
	 * skips the start if its own running flag is set.
	 */
	private void reloadData(boolean resetTab) {
		PageFriendsInCommon page = inCommon;
		if (!PageFriendsInCommon.isBusy(page)) {
			if (resetTab) {
				PageFriendsInCommon.setTabIndex(inCommon, 0);
			}

			PageFriendsInCommon.getTaskManager(inCommon).start(inCommon);
		}
	}

	@Override
	public boolean handleMessage(Message message) {
		boolean handled = false;
		int what = message.what;
		switch (what) {
		case 1:
		case 200:
			this.reloadData(false);
			break;
		case 2:
			this.reloadData(true);
			break;
		default:
			break;
		}
		return handled;
	}
}
