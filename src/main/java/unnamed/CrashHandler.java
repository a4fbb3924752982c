/*
 * Handles uncaught exceptions by logging the throwable, storing the crash time in the app
 * preferences and exiting the process. It schedules the welcome PendingIntent 200 ms ahead only
 * when no earlier crash is stored or the last one was at least five minutes ago, so a second crash
 * within five minutes does not relaunch.
 */
package unnamed;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.qieke.QKApplication;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
	
	private static final String tag = CrashHandler.class.getSimpleName();
    private Thread.UncaughtExceptionHandler defaultHandler;

    
    public CrashHandler()
    {
    	defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
    
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Log the exception, shut down the app.
        Logger.getInstance().error(tag, ex);
        try
        {  
			long current = System.currentTimeMillis();
			SharedPreferences prefs = ((QKApplication)QKApplication.getAppContext()).getAppPrefs();
			long loastCrash = prefs.getLong("CRASH_TIME", 0);
			//以crash间隔五分钟为分界线
			boolean reallyCrash = !(0 < loastCrash && current - loastCrash < 1000 * 60 * 5);
			// The current time is saved before the relaunch decision, so the next crash is
			// measured against this one.
			prefs.edit().putLong("CRASH_TIME", current).commit();
			if (reallyCrash) {
				AlarmManager alarmManager = (AlarmManager) QKApplication
						.getAppContext().getSystemService(
								Context.ALARM_SERVICE);
				alarmManager.set(AlarmManager.RTC,
						System.currentTimeMillis() + 200,
						QKApplication.getWelcomePendingIntent());
			}
			
			// The process exits whether or not a relaunch was scheduled.
			System.exit(0);
        } catch (Exception e) {}
    }
}
