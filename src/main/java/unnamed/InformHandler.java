package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageAddFriendsForInform;

/**
 * Returns false for every message, so the Handler's own handleMessage still runs afterwards.
 */
public class InformHandler implements Handler.Callback {

	final PageAddFriendsForInform activity;
	
	public InformHandler(PageAddFriendsForInform activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			// inform button clicked
			case 16:
				if(PageAddFriendsForInform.getNeedDelay(activity)) {
					// Delayed refresh runs 3000 ms later on the page's handler, so the load starts on
					// the main thread.
					PageAddFriendsForInform.getHandler(activity).postDelayed(new InformDelayTask(this), 3000);
				} else {
					refreshAfterInform(true);
				}
				break;
		}
		return false;
	}
	
	final void refreshAfterInform(boolean needForce) {
		if(needForce) {
			// A forced refresh restarts at page 0.
			PageAddFriendsForInform.setPage(activity, 0);
		}
		PageAddFriendsForInform.getLoader(activity).startInform(activity);
	}

}
