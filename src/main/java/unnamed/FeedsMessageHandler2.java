/*
 * Handler.Callback for the feeds page that turns message codes into feed reloads through the
 * page's FeedsTaskManager.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageFeedsCheckIn;

/**
 * Handler for message within Feeds page.
 * 
 * 
 */
public class FeedsMessageHandler2 implements Handler.Callback {

    final PageFeedsCheckIn page;
    
    public FeedsMessageHandler2(PageFeedsCheckIn page) {
        this.page = page;
    }

    /**
     * Reloads feeds, resetting the range first if requested.
     */
    private void refreshList(boolean scrollToTop) {
        if (scrollToTop) {
            PageFeedsCheckIn.setRange(page, 0);
        }
        // startAttenTask does nothing while a load is already marked running, so repeated messages
        // do not stack requests.
        PageFeedsCheckIn.getTaskManager(page).startAttenTask();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            refreshList(true);
            break;
        case 200:
            refreshList(false);
            break;
        // Integer.MIN_VALUE is accepted silently, so it is not logged as an unknown message.
        case Integer.MIN_VALUE:
            break;
        default:
            Logger.getInstance().warn(PageFeedsCheckIn.getLogTag(),
                    "Unknown message [" + msg.what + "] sent to queue");
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
