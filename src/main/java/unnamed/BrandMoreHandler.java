/*
 * Turns messages into brand list loads: 1 and 200 load at the current page, while 2 sets the page
 * to 0 first. Other codes are ignored, and returning false lets the Handler also handle the
 * message.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageBrandMore;

public class BrandMoreHandler implements Handler.Callback {
	final PageBrandMore more;

	public BrandMoreHandler(PageBrandMore more) {
		this.more = more;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
			case 200:
				refresh(false);
				break;
			case 2:
				refresh(true);
				break;
		}
		return false;
	}

	private void refresh(boolean resetOffset) {
		if (resetOffset)
			PageBrandMore.setPage(more, 0);
		PageBrandMore.getStateLoader(more).loadMore(more);
	}
}
