package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Polls the collector: asks its LocationTracker for a location and arms the "action_alarm_clock"
 * broadcast that LocationUploadReceiver receives, one interval (LocationConfig) from now.
 * AlarmCenter.cancelAlarm cancels it.
 */
public class PollController {

    private Context context;
    private LocationTracker tracker;

    public PollController(Context context) {
        this.context = context;
        tracker = new LocationTracker(context, AlarmCenter.notifications);
    }

    /**
     * Asks for a location (taken once the screen is off, saved by AlarmCenter.notifications) and
     * replaces any pending alarm with one a full interval from now.
     */
    public void reschedule() {
        tracker.requestLocation();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("action_alarm_clock");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + LocationConfig.getInstance(context).getIntervalMillis(), pi);
    }
}
