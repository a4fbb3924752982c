package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageFriendsMap;

public class MapHandler2 implements Handler.Callback {
	final PageFriendsMap map;

	public MapHandler2(final PageFriendsMap map) {
		this.map = map;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only message 1 starts a map load.
		switch (msg.what) {
		case 1:
			PageFriendsMap.getLoadingController(map).loadMap(map);
			break;
		default:
			break;
		}

		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
