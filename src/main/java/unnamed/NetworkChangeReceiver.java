package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.qieke.push.PushService;

/**
 * Follows connectivity changes for the push service. A connected network restarts a push thread
 * that failed; a lost one drops the current connection, which is restarted when the network
 * returns.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    final PushService service;

    public NetworkChangeReceiver(PushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushService.checkNetwork(service)) {
            PushService.triggerReconnect(service);
        } else {
            PushService.setThreadError(service, true);
            service.cancelKeepAlive();
        }
    }

}
