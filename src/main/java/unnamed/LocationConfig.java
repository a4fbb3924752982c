package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.qieke.QKApplication;

/**
 * Settings of the background location collector, kept in the "Location" preferences. The server
 * sends new values in its answer to each location report (StatsReporter).
 */
public class LocationConfig {
    private static LocationConfig instance = null;

    /** One hour between collection alarms until the server sends its own interval. */
    private static final long DEFAULT_INTERVAL_MILLIS = 3600000L;

    public String appChannel;
    public String appKey = "YOUR_LOCATION_APP_KEY";
    public String appSecret = "YOUR_LOCATION_APP_SECRET";

    private Context context;
    private SharedPreferences preferences;

    private LocationConfig(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("Location", Context.MODE_PRIVATE);
        appChannel = QKApplication.channelName;
    }

    public static synchronized LocationConfig getInstance(Context context) {
        if (instance == null)
            instance = new LocationConfig(context.getApplicationContext());
        return instance;
    }

    public String getAppName() {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo())
                .toString();
    }

    public long getIntervalMillis() {
        return preferences.getLong("interval", DEFAULT_INTERVAL_MILLIS);
    }

    public void setIntervalMillis(long millis) {
        preferences.edit().putLong("interval", millis).commit();
    }

    public void setStartHour(int hour) {
        preferences.edit().putInt("start_hour", hour).commit();
    }

    public void setEndHour(int hour) {
        preferences.edit().putInt("end_hour", hour).commit();
    }

    /**
     * Whether CDMA phones collect too (the server's "cdma"). Off until the server turns it on.
     */
    public boolean isNotifyEnabled() {
        return preferences.getBoolean("cdma", false);
    }

    public void setNotifyEnabled(boolean enabled) {
        preferences.edit().putBoolean("cdma", enabled).commit();
    }

    /**
     * The server's "system" switch for the network fallback. On until the server turns it off.
     */
    public boolean isFallbackAllowed() {
        return preferences.getBoolean("system", true);
    }

    public void setFallbackAllowed(boolean enabled) {
        preferences.edit().putBoolean("system", enabled).commit();
    }

    /**
     * True inside the server's hours, start inclusive and end exclusive. An end before the start
     * runs over midnight (22 to 6); equal hours mean all day, as before the server answers.
     */
    public boolean isGpsAllowed() {
        int hour = Integer.parseInt(AppInfoUtils.getCurrentHour());
        int start = preferences.getInt("start_hour", 0);
        int end = preferences.getInt("end_hour", 0);
        if (start < end)
            return hour >= start && hour < end;
        return hour >= start || hour < end;
    }
}
