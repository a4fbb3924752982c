package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageMall;

/**
 * Message 0 loads the mall's venue, message 1 follows or unfollows the mall.
 */
public class MallMessageHandler implements Handler.Callback {
	final PageMall page;

	public MallMessageHandler(PageMall page) {
		this.page = page;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				PageMall.getLoadController(page).loadVenue(page);
				break;
			case 1:
				PageMall.getLoadController(page).attend(page);
				break;
			default:
				Logger.getInstance().warn(PageMall.getTag(), "Unknown message [" + msg.what + "] sent to queue");
				break;
		}
		return false;
	}
}
