/*
 * Handler callback for the map page: a message whose what is 1 tells the page's location helper to
 * start locating, and every other value is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageSpecialBDMap;

public class BdMapMessageHandler2 implements Handler.Callback {
	final PageSpecialBDMap map;

	public BdMapMessageHandler2(PageSpecialBDMap map) {
		this.map = map;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			PageSpecialBDMap.getLocationHelper(map).startLocating(map);
			break;
		}
		}
		// Returning false means the Handler's own handleMessage still runs after this callback.
		return false;
	}
}
