/*
 * Message callback for the event page's handler that drives location-dependent loading. Message
 * 306 checks whether the last known location is stale. If it is, it marks a wait as pending and
 * forwards message 305 through the page; otherwise it posts 305 at once. Messages 305 and 200 then
 * start the event load when the location is fresh, or show a no-location notice.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageEventEntry;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.R;

public class EventMessageHandler implements Handler.Callback {

	final PageEventEntry page;

	public EventMessageHandler(PageEventEntry page) {
		this.page = page;
	}

	public boolean handleMessage(Message message) {
		switch (message.what) {
		case 200:
			refreshLocationState();
			// no break: this message is also logged below
		default:
			Logger.getInstance().warn(PageEventEntry.getLogTag(),
					(new StringBuilder()).append("Unknown message [")
							.append(message.what).append("] sent to queue")
							.toString());
			break;

		case 306:
			if (QKLocation.isLastKnownStale()) {
				PageEventEntry.getTaskController(page).setPendingFlag(true);
				PageEventEntry.forwardHandlerMessage(page, PageEventEntry.getHandler(page), 305, 5);
				// Clearing the empty message removes any no-location text while the forwarded 305
				// is still outstanding.
				PageEventEntry.setEmptyMessage(page, null);
			} else {
				PageEventEntry.getHandler(page).sendEmptyMessage(305);
			}
			break;

		case 305:
			refreshLocationState();
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	private void refreshLocationState() {
		if (QKLocation.isLastKnownStale()) {
			PageEventEntry.getTaskController(page).setPendingFlag(false);
			PageEventEntry.setEmptyMessage(page, page
					.getString(R.string.special_nearby_no_location));
			return;
		} else {
			PageEventEntry.getTaskController(page).setPendingFlag(false);
			PageEventEntry.getTaskController(page).startEventTask(page);
			return;
		}
	}
}
