/*
 * Base activity that checks which location providers are enabled each time it resumes. When no
 * usable provider is found and the saved location switch is off, it shows a hint dialog, and it
 * stays registered with the application as a location observer until onPause. Subclasses call
 * startLocating to store a listener, a source type and an interval, and to start a timer that runs
 * a LocationTask. Most state is static and shared by every instance: the system LocationManager
 * set in onCreate, the provider state, the dialog, and the enabled flag loaded from preferences at
 * class load.
 */
package com.quararex.uvanmobile.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.quararex.uvanmobile.R;
import com.quararex.uvanmobile.UVANApplication;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

import unnamed.LocationManager2;
import unnamed.MessageHandler;
import unnamed.SettingsObserver;
import unnamed.CancelListener;
import unnamed.CancelClickListener;
import unnamed.SettingsClickListener;
import unnamed.LocationTask;
import unnamed.Logger;

public class LocationActivity extends Activity implements SettingsObserver {
    protected static AlertDialog dialog;
    protected static LocationManager locationManager;
    private static boolean mIsLocationEnabled = false;
    /**
     * Set in onResume from the enabled GPS and network providers: 4 when neither is on, 2 for
     * network only, 1 for GPS only, and 3 for both.
     */
    protected static int providerState = 4;
    public boolean alertShown = false;
    private Timer mTimer;
    private MessageHandler listener = null;
    private int mSource = -1;
    private int interval = 5;
    public static SharedPreferences uSP;
    private GoogleAnalyticsTracker mGaTracker;
    private boolean isPageTrackOn;
    protected static boolean isProviderPrepared = false;

    static {
        // Runs once when the class loads, so the application context must already exist by then.
        // The flag starts from the saved "location_switch" value, and setLocationEnabled later
        // changes only this in-memory copy.
        uSP = ((UVANApplication) UVANApplication.getAppContext()).getUvanPreferences();
        mIsLocationEnabled = uSP.getBoolean("location_switch", false);
    }

    /**
     * These static accessors take the activity and expose its per-instance locating state to
     * helper classes.
     */
    public static int getIntervalSeconds(LocationActivity context) {
        return context.interval;
    }

    public static boolean setLocationEnabled(boolean enabled) {
        mIsLocationEnabled = enabled;
        return enabled;
    }

    public static boolean isLocationEnabled() {

        return mIsLocationEnabled;
    }

    public static MessageHandler getListener(LocationActivity context) {
        return context.listener;
    }

    public static int getSourceType(LocationActivity context) {
        return context.mSource;
    }

    protected void startLocating(MessageHandler listener, int sourceType, int interval) {
        this.listener = listener;
        this.mSource = sourceType;
        this.interval = interval;
        mTimer = new Timer();
        // The first run happens at once and then repeats every 500 ms, until onPause cancels
        // mTimer.
        mTimer.schedule(new LocationTask(this), 0, 500);
    }

    public static void disableLocationSwitch(LocationActivity context) {
        // commit writes synchronously; mIsLocationEnabled keeps its current value until
        // setLocationEnabled is called.
        uSP.edit().putBoolean("location_switch", false).commit();
    }

    /**
     * Picks the newest of three candidates by padded fix time: the last GPS fix plus 150 s,
     * LocationManager2's fix plus 50 s, and the last network fix. The winner is stored in
     * LocationManager2. Example: GPS at 1,000,000 ms scores 1,150,000, and LocationManager2 at
     * 1,120,000 scores 1,170,000, so LocationManager2 wins the first test. A network fix at
     * 1,200,000 then beats 1,170,000 and is stored. This needs onCreate to have set
     * locationManager first.
     */
    public static void pickLastKnownLocation() {
        Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location aGaoDeLocation = LocationManager2.getLocation();

        // 给GPS时间加上的缓冲时间
        long minTime = 150000;
        // 最后判断时间缓冲时间
        long allowedTime = 50000; // 50秒

        // A missing fix scores 0, so when both GPS and LocationManager2 are absent the tie at 0
        // picks the null LocationManager2 fix, and the network fix replaces it below.
        long gpsTime = 0;
        if (gpsLocation != null) {
            gpsTime = gpsLocation.getTime() + minTime;
        }

        long netTime = 0;
        if (networkLocation != null) {
            netTime = networkLocation.getTime();
        }

        long gaodeTime = 0;
        if (aGaoDeLocation != null) {
            gaodeTime = aGaoDeLocation.getTime() + allowedTime;
        }

        long nowTime = System.currentTimeMillis();
        Logger.getInstance().debug("Location", netTime / 1000 + "---------" + gaodeTime / 1000 + "----------" + gpsTime / 1000
                + "----------" + nowTime / 1000);

        Location prv = gpsLocation;

        if (gpsTime <= gaodeTime) {
            // The LocationManager2 score now stands in the next test, so a newer network fix still
            // replaces it.
            gpsTime = gaodeTime;
            prv = aGaoDeLocation;
        }

        if (prv == null || gpsTime < netTime) {
            prv = networkLocation;
        }

        // When all three sources are null, setLocation is not called at all.
        if (prv != null) {
            LocationManager2.setLocation(prv);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // locationManager is static, so this must run before onResume or pickLastKnownLocation
        // uses it.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        LocationManager2.setInstance((LocationManager2) null);
        ((UVANApplication) this.getApplication()).releaseLocation();

        // Analytics errors are only logged, so they never stop onCreate from finishing.
        try {
            mGaTracker = ((UVANApplication) this.getApplication()).getAnalyticsTracker();
            isPageTrackOn = ((UVANApplication) this.getApplication()).isAnalyticsStarted();
            if (isPageTrackOn && null != mGaTracker) {
                mGaTracker.trackPageView(this.getClass().getSimpleName());
            }
        } catch (Exception e) {
            Logger.getInstance().exception(LocationActivity.class.getName(), e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        ((UVANApplication) this.getApplication()).unregisterLocationObserver((Observer) LocationActivity.this);
        // mTimer is still null if startLocating was never called.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is reset on every resume. It becomes true only when there is at least one enabled
        // provider and the enabled count is not below the count of all providers.
        isProviderPrepared = false;

        int MSG = 0;
        List<String> accessibleProviders = locationManager.getProviders(true);// 得到所有可用的定位提供者。
        List<String> AllProviders = locationManager.getAllProviders();// 得到所有定位提供者。
        StringBuffer sBuffer = new StringBuffer();// 创建可用定位提供者字符串的容器实例

        if (accessibleProviders.size() < AllProviders.size() || accessibleProviders.size() <= 0) {
            if (accessibleProviders.size() <= 0) {
                providerState = 4;
                MSG = R.string.location_gps_network_off;
            }
        } else {
            isProviderPrepared = true;
        }

        // Only the GPS and network names are collected, so other providers have no effect on
        // providerState.
        for (String name : accessibleProviders) {
            if (LocationManager.GPS_PROVIDER.equals(name)) {
                sBuffer.append(name + ",");
            }
            if (LocationManager.NETWORK_PROVIDER.equals(name)) {
                sBuffer.append(name + ",");
            }
        }// 组建可用定位提供者组成的字符串
        String s_allProviders = sBuffer.toString(); // 取得字符串值

        // Example: with network and one other provider enabled out of three, isProviderPrepared
        // stays false. The string "network," then gives providerState 2 and the network-only hint.
        // When both are on, MSG stays at 0 and no dialog follows.
        if (null != s_allProviders) {
            if (s_allProviders.indexOf(LocationManager.GPS_PROVIDER) == -1
                    && s_allProviders.indexOf(LocationManager.NETWORK_PROVIDER) == -1) {
                providerState = 4;
                MSG = R.string.location_gps_network_off;
            } else if (s_allProviders.indexOf(LocationManager.GPS_PROVIDER) == -1
                    && s_allProviders.indexOf(LocationManager.NETWORK_PROVIDER) != -1) {
                providerState = 2;
                MSG = R.string.location_network_on_only;
            } else if (s_allProviders.indexOf(LocationManager.GPS_PROVIDER) != -1
                    && s_allProviders.indexOf(LocationManager.NETWORK_PROVIDER) == -1) {
                providerState = 1;
                MSG = R.string.location_gps_on_only;
            } else if (s_allProviders.indexOf(LocationManager.GPS_PROVIDER) != -1
                    && s_allProviders.indexOf(LocationManager.NETWORK_PROVIDER) != -1) {
                providerState = 3;
            }
        }

        // The hint appears only when GPS or network is off and the saved location switch is false.
        if (!isProviderPrepared && isLocationEnabled() == false && MSG != 0) {
            alertShown = true;
            // The dialog goes into the static field, so a later instance replaces the reference.
            // Settings is wired to the negative button and Cancel to the positive one.
            dialog = new AlertDialog.Builder(LocationActivity.this).setTitle(R.string.common_hint).setMessage(MSG)
                    .setNegativeButton(R.string.common_setting, new SettingsClickListener(LocationActivity.this))
                    .setPositiveButton(R.string.common_cancel, new CancelClickListener(LocationActivity.this))
                    .setOnCancelListener(new CancelListener(LocationActivity.this)).show();
        }
        ((UVANApplication) this.getApplication()).registerLocationObserver((Observer) LocationActivity.this);
    }

    @Override
    public void update(Observable observable, Object aData) {
    }

    protected void trackEvent(String category, String action, String label, int value) {
        // This does nothing unless analytics was started and a tracker was found when onCreate
        // ran; tracker errors are logged, not thrown.
        if (isPageTrackOn && null != mGaTracker)
            try {
                mGaTracker.trackEvent(category, action, label, value);
            } catch (Exception e) {
                Logger.getInstance().exception(LocationActivity.class.getName(), e);
            }
    }

    protected void reloadSettings() {
        ((UVANApplication) getApplication()).refreshLocation();
    }

}
