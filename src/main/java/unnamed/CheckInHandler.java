/*
 * Handler callback for the check-in page. Message 0 resets the page index to 0 before loading;
 * message 1 loads at the current index. Both go through CheckInState.loadCheckIns. Returning false
 * lets the Handler's own handleMessage run as well.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageVenueCheckIn;

public class CheckInHandler implements Handler.Callback {
	final PageVenueCheckIn venueCheckIn;

	public CheckInHandler(PageVenueCheckIn venueCheckIn) {
		super();
		this.venueCheckIn = venueCheckIn;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {  
		case 0:
			dispatchResult(true);
			break;
		case 1:
			dispatchResult(false);
			break;
		}
		return false;
	}
	
	// true 时从第一页重新加载
	private void dispatchResult(Boolean result){
		if (result) {
			PageVenueCheckIn.setPageIndex(venueCheckIn, 0);
		}
		PageVenueCheckIn.getCheckInState(venueCheckIn).loadCheckIns(venueCheckIn);
	}
}
