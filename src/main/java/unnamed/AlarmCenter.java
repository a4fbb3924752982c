/*
 * Holds, as static fields, the shared state of a background location log: the app context, the
 * "Location" preferences, the location config, a save callback, the system AlarmManager and the
 * scheduler. start must run before anything reads these fields, and cancelAlarm undoes the alarm
 * it leads to.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AlarmCenter {
    public static SharedPreferences preferences = null;
    public static PollController scheduler;
    public static LocationConfig cache;
    public static LocationUploadTask dataStore = null;
    public static BroadcastReceiver alarmReceiver;
    public static LocationCallback2 notifications;

    public static AlarmManager alarmManager = null;

    public static Context context = null;

    /**
     * Sets up the background location log at the process start, before the alarm's receiver can
     * run: the statics it reads (the "Location" preferences it also writes) and the first
     * "action_alarm_clock" alarm.
     */
    public static void start(Context ctx) {
        context = ctx;
        preferences = ctx.getSharedPreferences("Location", Context.MODE_PRIVATE);
        cache = LocationConfig.getInstance(ctx);
        notifications = new DataSaveCallback();
        alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        scheduler = new PollController(ctx);
        scheduler.reschedule();
    }

    /**
     * Builds an Intent that carries only the "action_alarm_clock" action and wraps it with request
     * code 0, so it matches and cancels a broadcast registered the same way. Clearing alarmManager
     * afterwards makes a second call a no-op until start runs again.
     */
    public static void cancelAlarm() {
        if (AlarmCenter.alarmManager != null) {
            Intent intent = new Intent();
            intent.setAction("action_alarm_clock");
            PendingIntent pi = PendingIntent.getBroadcast(AlarmCenter.context, 0, intent, 0);
            AlarmCenter.alarmManager.cancel(pi);
            AlarmCenter.alarmManager = null;
        }
    }

    public static Context getContext() {
        return AlarmCenter.context;
    }
}
