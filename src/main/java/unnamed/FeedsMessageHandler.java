/*
 * Handler callback for the feed page. Messages 0 and 200 start a feed load, and 0 first resets the
 * page index to 0. Message 1 starts an image load for the URL carried in obj. Integer.MIN_VALUE is
 * accepted silently, and any other code is logged as unknown.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageFeedsAction;

public class FeedsMessageHandler implements Handler.Callback {

	final PageFeedsAction action;

	public FeedsMessageHandler(PageFeedsAction page) {
		action = page;
	}

	private void finishRefresh(boolean pullRefresh) {
		if (pullRefresh)
			PageFeedsAction.setPageIndex(action, 0);
		PageFeedsAction.getTaskController(action).startLoadTask();
	}

	public boolean handleMessage(Message message) {
		switch (message.what) {
		default:
			Logger.getInstance().warn(PageFeedsAction.getLogTag(),
					(new StringBuilder()).append("Unknown message [")
							.append(message.what)
							.append("] sent to queue").toString());
			break;

		case 0:
			finishRefresh(true);
			break;

		case 1:
			Object obj = message.obj;
			if (obj != null)
				PageFeedsAction.getTaskController(action).startImageTask(action,
						(String) obj);
			break;

		case Integer.MIN_VALUE:
			break;

		case 200:
			finishRefresh(false);
			break;
		}
		return false;
	}
}
