/*
 * Handler callback for a LocationTracker: message 0 starts GPS unless a GPS request is already
 * pending, and message 1 stops GPS and starts the fallback. Every message, unknown codes included,
 * is reported as handled.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class TabGroupHandlerCallback implements Handler.Callback {
    final LocationTracker owner;

    TabGroupHandlerCallback(LocationTracker outer) {
        owner = outer;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            // Refresh location
            if (!owner.gpsPending) {
                LocationTracker.startGps(owner);
            }
            break;
        case 1:
            owner.stopGps();
            owner.startFallback();
            break;
        default:
            break;
        }
        return true;
    }
}
