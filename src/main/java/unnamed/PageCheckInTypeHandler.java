/*
 * Handler callback for the check-in type page. Message 2 loads events; message 3 shows the events
 * and title stored on the page; other codes are ignored. Returning false lets the Handler's own
 * handleMessage run as well.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageCheckInType;

public class PageCheckInTypeHandler implements Handler.Callback {

    final PageCheckInType page;
    public PageCheckInTypeHandler(PageCheckInType page) {
        this.page = page;
    }

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			PageCheckInType.loadEvents(page);
			break;
		case 3:
			PageCheckInType.showEvents(page, PageCheckInType.getEvents(page), PageCheckInType.getEventTitle(page));
			break;
		}
		return false;
	}

}
