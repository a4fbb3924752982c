package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Runs on the statistics worker thread: stores one record and sends what is pending.
 */
class SendTask implements Runnable {
    private final Context context;
    private final JSONObject json;

    SendTask(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
    }

    public void run() {
        LogReporter.INSTANCE.storeAndSendPending(context, json);
    }
}
