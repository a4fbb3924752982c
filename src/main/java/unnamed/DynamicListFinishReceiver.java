/*
 * Ends the dynamic list activity by calling finish on it whenever a broadcast arrives, whatever
 * the intent carries.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.qieke.PageFriendsDynamicList;

public class DynamicListFinishReceiver extends BroadcastReceiver {

	final PageFriendsDynamicList dynamicList;

	public DynamicListFinishReceiver(PageFriendsDynamicList dynamicList) {
		this.dynamicList = dynamicList;
	}

	public void onReceive(Context context, Intent intent) {
		this.dynamicList.finish();
	}
}
