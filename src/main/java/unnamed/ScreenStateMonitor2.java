/*
 * Registers a receiver for screen-on and screen-off broadcasts on the given context once a
 * listener is set, and unregisters it on release.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class ScreenStateMonitor2 {

    static final String TAG = ScreenStateMonitor2.class.getName();
    private Context context;
    private BroadcastReceiver receiver;
    ScreenStateListener2 listener;

    public ScreenStateMonitor2(Context c) {
	context = c;
    }

    public void release() {
	listener = null;
	if (receiver != null) {
	    context.unregisterReceiver(receiver);
	    receiver = null;
	}
	context = null;
    }

    public void setListener(ScreenStateListener2 l) {
	listener = l;
	// Registers at most once. After release the context is null, so a later setListener no longer
	// registers anything.
	if (context != null && listener != null && receiver == null) {
	    receiver = new ScreenStateReceiver2(this);
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("android.intent.action.SCREEN_OFF");
	    filter.addAction("android.intent.action.SCREEN_ON");
	    context.registerReceiver(receiver, filter);
	}
    }

}
