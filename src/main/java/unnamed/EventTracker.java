package unnamed;

import android.content.Context;

/**
 * Hands login events to the analytics agent: record keeps them for the next batch, track sends
 * one at once, flush sends the kept ones.
 */
class EventTracker {

    static void record(Context context, EventRecord record) {
        LogReporter.INSTANCE.storeAndSendPending(context, record.toJson());
    }

    static void track(Context context, EventRecord record) {
        LogReporter.INSTANCE.sendImmediately(context, record.toJson());
    }

    /**
     * The second argument is not used.
     */
    static void flush(Context context, Object unused) {
        LogReporter.flush(context);
    }
}
