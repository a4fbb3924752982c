/*
 * Base activity that checks which location providers are on at each resume, records a status code
 * and, unless the location switch is on, shows a notice chosen by which providers are off. While
 * resumed, it is registered with the application as a location observer and stores each delivered
 * fix as the last known one. The manager, status, switch flag and dialog are static, so every
 * instance shares them and the latest call sets them. pickBestLocation ranks cached fixes, and
 * startUpdates runs a repeating timer task that onPause or stopUpdates cancels.
 */
package com.quararex.qieke.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quararex.qieke.QKApplication;
import com.quararex.qieke.activity.QKActivity;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

import unnamed.ActivityLocationSettingsListener;
import unnamed.CallbackHandler;
import unnamed.LocationCancelListener;
import unnamed.LocationClickListener;
import unnamed.LocationObserver;
import unnamed.LocationTimeoutTask;
import unnamed.Logger;

public class LocationActivity extends QKActivity implements LocationObserver {
    private static final String logTag = LocationActivity.class.getSimpleName();

    /**
     * Set in onCreate; the static pickBestLocation needs some instance to have been created first,
     * or it fails on null.
     */
    protected static LocationManager locationManager;

    /**
     * Provider status: 1 GPS only, 2 network only, 3 both, 4 neither; it stays 4 until onResume
     * runs.
     */
    protected static int locationStatus = 4;

    /**
     * True when every provider the system lists is enabled; reset at the start of each onResume.
     */
    protected static boolean allProvidersEnabled = false;

    public boolean dialogShown = false;

    protected static AlertDialog dialog;

    private ViewGroup contentView = null;

    private CallbackHandler listener = null;

    /**
     * startValue and maxCount hold startUpdates' arguments for the static getters; -1 and 5 apply
     * before any call.
     */
    private int startValue = -1;

    private int maxCount = 5;

    public static SharedPreferences preferences = null;

    /**
     * Loaded from the "location_switch" preference when the class loads; after that, only
     * setLocationSwitch changes it.
     */
    private static boolean locationSwitchOn = false;

    private Timer timer;

    static {
        preferences = ((QKApplication) QKApplication.getAppContext())
                .getAppPrefs();
        locationSwitchOn = preferences.getBoolean("location_switch", false);
    }

    public static int getMaxCount(LocationActivity la) {
        return la.maxCount;
    }

    public static CallbackHandler getListener(LocationActivity la) {
        return la.listener;
    }

    /**
     * Changes only the in-memory flag and returns the value given; the stored preference is
     * untouched.
     */
    public static boolean setLocationSwitch(boolean locationSwitchOn) {
        LocationActivity.locationSwitchOn = locationSwitchOn;
        return locationSwitchOn;

    }

    public static int getStartValue(LocationActivity la) {
        return la.startValue;

    }

    /**
     * Writes false to the stored preference only; the in-memory flag keeps its value until
     * setLocationSwitch or the next class load.
     */
    public static void disableLocationSwitch(LocationActivity la) {
        preferences.edit().putBoolean("location_switch", false).commit();

    }

    public static boolean isLocationSwitchOn() {
        return locationSwitchOn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        ((QKApplication) getApplication()).stopLocationUpdates();
    }

    @Override
    public void setContentView(int layoutViewID) {
        // Inflates with no parent and routes through setContentView(View), so the root is kept for
        // recycling in onDestroy; the layout root must be a ViewGroup or the cast throws.
        setContentView((ViewGroup) LayoutInflater.from(this).inflate(
                layoutViewID, null));
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        this.contentView = (ViewGroup) contentView;
    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        super.setContentView(contentView, params);
        this.contentView = (ViewGroup) contentView;

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.getInstance().info(logTag, "......" + this.getClass().getSimpleName());
        allProvidersEnabled = false;
        List<String> providers = locationManager.getProviders(true);
        List<String> allproviders = locationManager.getAllProviders();
        StringBuffer buffer = new StringBuffer();
        int noticeStringId = 0;
        // A device listing only network and passive, both enabled, gives 2 >= 2, so the flag is
        // set and the network-only notice chosen below is never shown.
        if (providers.size() >= allproviders.size() && providers.size() > 0) {
            allProvidersEnabled = true;
        } else if (providers.size() <= 0) {
            locationStatus = 4;
            noticeStringId = R.string.location_gps_network_off;
        }

        // Only gps and network count toward the status, and names such as passive are ignored; for
        // example, enabled [network, passive] joins to "network,".
        for (int ix = 0, size = providers.size(); ix < size; ix++) {
            String name = providers.get(ix);
            if ("gps".equals(name)) {
                buffer.append(name + ",");
            }
            if ("network".equals(name)) {
                buffer.append(name + ",");
            }
        }
        String enableProviders = buffer.toString();
        // Maps the joined names to a status: "network," gives 2 with the network-only notice, and
        // "gps,network," gives 3 with no notice.
        if (enableProviders != null) {
            if (enableProviders.indexOf("gps") == -1
                    && enableProviders
                            .indexOf("network") == -1) {
                locationStatus = 4;
                noticeStringId = R.string.location_gps_network_off;
            } else if (enableProviders
                    .indexOf("gps") == -1
                    && enableProviders
                            .indexOf("network") != -1) {
                locationStatus = 2;
                noticeStringId = R.string.location_network_on_only;
            } else if (enableProviders
                    .indexOf("gps") != -1
                    && enableProviders
                            .indexOf("network") == -1) {
                locationStatus = 1;
                noticeStringId = R.string.location_gps_on_only;
            } else {
                locationStatus = 3;
                // use GPS and LBS
            }
        }
        // The prompt shows when gps or network is off, unless the user has turned the location
        // switch on.
        if (!allProvidersEnabled && !locationSwitchOn && noticeStringId != 0) {
            dialogShown = true;
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
            // Stored in the shared static field, so it refers to the prompt most recently shown by
            // any instance.
            dialog = dlgBuilder
                    .setTitle(R.string.common_hint)
                    .setMessage(noticeStringId)
                    .setNegativeButton(R.string.common_setting,
                            new ActivityLocationSettingsListener(this))
                    .setPositiveButton(R.string.common_cancel,
                            new LocationClickListener(this))
                    .setOnCancelListener(new LocationCancelListener(this))
                    .show();

        }
        ((QKApplication) getApplication()).addLocationObserver((Observer) this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((QKApplication) getApplication()).removeLocationObserver((Observer) this);
        // A cancelled Timer cannot be rescheduled, which is why startUpdates creates a new one on
        // every call.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears drawables across the tree before dropping the root; if no layout was set,
        // contentView is null and nothing happens.
        recycleViews(this.contentView);
        this.contentView = null;

    }

    @Override
    public void update(Observable observable, Object data) {
        // Data must be a Location or the cast throws; null is ignored and the stored fix is kept.
        Location loc = (Location) data;
        if (loc != null) {
            QKLocation.updateLastKnown(loc);
        }

    }

    public void refreshLocation() {
        QKApplication app = (QKApplication) getApplication();
        app.resumeLocation();
    }

    /**
     * Ranks three fixes by effective time: the system GPS fix gets 150000 ms added (2 min + 30 s),
     * the cached network fix from QKLocation gets 50000 ms, and the system network fix gets none;
     * a missing fix counts as 0.
     */
    public static void pickBestLocation() {
        Location gpsLocation = null, gpsLocation2 = null, netWorkLocation = null, nwLocation2 = null;
        try {
            // getLastKnownLocation throws IllegalArgumentException for a provider the device
            // lacks; the error is logged and the fix stays null.
            gpsLocation = locationManager
                    .getLastKnownLocation("gps");
        } catch (IllegalArgumentException e) {
            Logger.getInstance().error(logTag, e);
        }

        try {
            netWorkLocation = locationManager
                    .getLastKnownLocation("network");
        } catch (IllegalArgumentException e) {
            Logger.getInstance().error(logTag, e);
        }

        Location nwLocation = QKLocation.getNetworkLocation();
        long gpsEffectiveTime = gpsLocation == null ? 0 : gpsLocation.getTime()
                + 1000 * 60 * 2 + 30000;
        long nwEffectiveTime = netWorkLocation == null ? 0 : netWorkLocation
                .getTime();
        long nwEffectiveTime2 = nwLocation == null ? 0 : nwLocation.getTime()
                + 50000;
        long current = System.currentTimeMillis();
        Logger.getInstance()
                .debug("Location",
                        nwEffectiveTime / 1000 + "---------"
                                + nwEffectiveTime2 / 1000 + "----------"
                                + gpsEffectiveTime / 1000 + "----------"
                                + current / 1000);

        long candidateTime;
        // GPS is kept only when strictly newer after the additions: GPS at 1,000,000 gives
        // 1,150,000 and cached at 1,120,000 gives 1,170,000, so the cached fix wins; ties also go
        // to the cached fix.
        if (gpsEffectiveTime > nwEffectiveTime2) {
            // Take the gps location
            gpsLocation2 = gpsLocation;
            candidateTime = gpsEffectiveTime;
        } else {
            gpsLocation2 = nwLocation;
            // When the cached fix is picked, candidateTime is its own effective time, so the next
            // test weighs it against the system network fix.
            candidateTime = nwEffectiveTime2;
        }

        // The candidate is kept when its effective time is at least the system network time
        // (1,170,000 >= 1,160,000 keeps it); a null candidate falls back to the system network
        // fix.
        if (gpsLocation2 != null && candidateTime >= nwEffectiveTime) {
            nwLocation2 = gpsLocation2;
        } else {
            nwLocation2 = netWorkLocation;
        }

        if (nwLocation2 != null) {
            // Update last known location.
            QKLocation.updateLastKnown(nwLocation2);
        }
    }

    /**
     * 开始更新，获取当前位置
     * 
     * @param listener
     *            获取到当前位置之后的操作
     * @param startValue
     *            传递给CallbackHandler的参数
     * @param maxCount
     *            尝试获取位置的次数
     */
    protected void startUpdates(CallbackHandler listener, int startValue,
            int maxCount) {
        // The task runs at once and then every 500 ms. Call stopUpdates before starting again,
        // because the old Timer reference is replaced here without being cancelled.
        this.listener = listener;
        this.startValue = startValue;
        this.maxCount = maxCount;
        timer = new Timer();
        timer.schedule(new LocationTimeoutTask(this), 0, 500);

    }

    /**
     * 停止更新，取消startUpdates开始的定时任务
     */
    protected void stopUpdates() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Depth-first: children are cleared before their parent, and each step has its own try, so a
     * failure in one does not skip the rest.
     */
    private void recycleViews(View view) {
        if (view == null) {
            return;
        }
        try {
            // Leaf views fail this cast; the exception is swallowed and they skip the loop.
            ViewGroup viewGroup = (ViewGroup) view;
            for (int ix = 0, childCount = viewGroup.getChildCount(); ix < childCount; ix++) {
                recycleViews(viewGroup.getChildAt(ix));
            }
        } catch (Exception e) {
        }
        try {
            view.setBackgroundDrawable(null);
        } catch (Exception e) {
        }
        try {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageDrawable(null);
                imageView.setBackgroundDrawable(null);
            }
        } catch (Exception e) {
        }

    }

}
