/*
 * Dispatches check-in page messages by msg.what. 100 starts the check-in, -128 and -127 post
 * keyboard layout runnables, -126 stops the title bar's running state and shows the check-in
 * button, and -125 remeasures layout heights. It always returns false, so the Handler's own
 * handleMessage still runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageCheckIn;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.R;

public class CheckInHandler2 implements Handler.Callback {
    
    final PageCheckIn page;
    
    public CheckInHandler2(PageCheckIn page) {
        super();
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what){
        case 100:
            // The check-in proceeds if either the cached or the last known location is not stale.
            // Only when both are stale does it show the no-location toast and close the progress
            // dialog.
            if (!QKLocation.isCachedStale()
                    || !QKLocation.isLastKnownStale()) {
                PageCheckIn.getCheckInState(page).start(page);
            }else{
                Toast.makeText(page,
                        page.getString(R.string.checkin_no_location),
                        Toast.LENGTH_LONG).show();
                PageCheckIn.dismissProgressDialog(page);
            }
            break;
        case -128:
            PageCheckIn.getHandler(page).post(new ShowProgressRunnable(this));
            break;
        case -127:
            PageCheckIn.getHandler(page).post(new HideProgressRunnable(this));
            break;
        case -126:
            /*隐藏请稍候*/
            PageCheckIn.getTitleBar(page).setRunning(false);
            PageCheckIn.getCheckInButton(page).setVisibility(View.VISIBLE);
            break;
        case -125:
            PageCheckIn.measureLayoutHeights(page);
            break;
        default:
            break;
        }
        
        return false;
    }
    
}
