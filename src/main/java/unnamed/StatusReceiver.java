package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Answers a "woa_app_status" request with the status last stored by setStatus, if any.
 */
class StatusReceiver extends BroadcastReceiver {
    final StatusBroadcaster broadcaster;

    StatusReceiver(StatusBroadcaster outer, StatusBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (broadcaster.command != -1) {
            broadcaster.sendStatus(broadcaster.command, broadcaster.data);
        }
    }
}
