package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the sent report of the SMS and marks the sender; it listens for one report only.
 */
class SmsSentReceiver extends BroadcastReceiver {
    final SmsSender sender;
    final SmsSender owner;

    SmsSentReceiver(SmsSender sender, SmsSender owner) {
        this.sender = sender;
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (sender.enabled) {
            if (getResultCode() == Activity.RESULT_OK) {
                sender.markSuccess();
            } else {
                sender.markFailure();
            }
            sender.enabled = false;
        }
        try {
            owner.context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            LogWriter.error("SmsSender", "unregister", e);
        }
    }
}
