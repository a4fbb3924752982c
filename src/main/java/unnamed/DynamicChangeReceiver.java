/*
 * Marks the dynamic list page as changed on every broadcast it receives, then logs the page's
 * change count as a warning under a fixed tag.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.qieke.PageFriendsDynamicList;

public class DynamicChangeReceiver extends BroadcastReceiver {

	final PageFriendsDynamicList dynamicList;

	public DynamicChangeReceiver(PageFriendsDynamicList dynamicList) {
		this.dynamicList = dynamicList;
	}

	public void onReceive(Context context, Intent intent) {
		boolean changed = true;
		// The intent is never read, so any broadcast delivered here sets the flag to true.
		PageFriendsDynamicList.setDynamicChanged(this.dynamicList, changed);
		Logger logger = Logger.getInstance();
		String tag = "mNewDynamicChangeReceiver";
		String message = String.valueOf(PageFriendsDynamicList.getDynamicChangeCount(this.dynamicList));
		logger.warn(tag, message);
	}
}
