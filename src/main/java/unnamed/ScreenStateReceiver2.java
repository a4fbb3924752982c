/*
 * Forwards system screen-on and screen-off broadcasts to the listener held by its
 * ScreenStateMonitor2. Any other action is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A {@link BroadcastReceiver} that will listen for the system broadcast changes to the screen state.
 */
class ScreenStateReceiver2 extends BroadcastReceiver {

    final ScreenStateMonitor2 owner;

    ScreenStateReceiver2(ScreenStateMonitor2 monitor) {
        owner = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String tag = ScreenStateMonitor2.TAG;
        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            // The listener is read from the owner on every broadcast, so a broadcast arriving
            // while it is null is dropped.
            if (owner.listener != null) {
                owner.listener.onScreenOn();
            }
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            if (owner.listener != null) {
                owner.listener.onScreenOff();
            }
        }
    }

}
