/*
 * Dispatches the dynamic list page's handler messages by their what code. Code 5 refreshes the
 * view. Codes 1 and 200 restart the worldwide load. Code 7 starts a tag query. Code 2 cancels the
 * current worldwide load, queues code 1 on the same handler so the load restarts on a later pass,
 * and then loads dynamics immediately. Any other code is only logged.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageFriendsDynamicList;

public class DynamicListHandlerCallback implements Handler.Callback {

	final PageFriendsDynamicList dynamicList;

	public DynamicListHandlerCallback(PageFriendsDynamicList dynamicList) {
		this.dynamicList = dynamicList;
	}

	/**
	 * Pending is cleared first so isBusy stops reporting it; startWorldWide still returns early if
	 * a worldwide load is already marked running.
	 */
	private void reloadAll() {
		PageFriendsDynamicList.getTaskManager(this.dynamicList).setPending(
				false);
		PageFriendsDynamicList.getTaskManager(this.dynamicList).startWorldWide(
				this.dynamicList);
	}

	public boolean handleMessage(Message message) {
		boolean handled = false;
		int what = message.what;
		switch (what) {
		case 5:
			PageFriendsDynamicList.refreshView(this.dynamicList);
			break;
		case 1:
		case 200:
			this.reloadAll();
			break;
		case 2:
			PageFriendsDynamicList.getTaskManager(this.dynamicList)
					.cancelWorldWide();
			PageFriendsDynamicList.getHandler(this.dynamicList)
					.sendEmptyMessage(1);
			PageFriendsDynamicList.loadDynamics(this.dynamicList, null, true);
			break;
		case 7:
			// Code 7 must carry the query tag as a String in obj, or the cast throws
			// ClassCastException.
			String queryTag = (String) message.obj;
			PageFriendsDynamicList.getTaskManager(this.dynamicList)
					.startQuery(this.dynamicList, queryTag);
			break;
		default:
			String tag = PageFriendsDynamicList.getTag();
			Logger logger = Logger.getInstance();
			StringBuilder builder = (new StringBuilder()).append("Unknown message [");
			int unknownWhat = message.what;
			String text = builder.append(unknownWhat).append("] sent to queue")
					.toString();
			logger.warn(tag, text);
		}

		return handled;
	}
}
