/*
 * Activity-group host with the same provider check, status codes and prompt as LocationActivity,
 * but with its own static copies of the manager, status, dialog and switch flag, loaded from the
 * same "location_switch" preference. Each delivered fix is stored as the last known one and passed
 * to the current child activity when that child is a PageSpecialEntry. It reports a page view on
 * create, reports an event when opened with from_ref 1, and dispatches analytics when finishing.
 */
package com.quararex.qieke.location;

import android.app.Activity;
import android.app.ActivityGroup;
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

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.quararex.qieke.PageSpecialEntry;
import com.quararex.qieke.QKApplication;
import com.quararex.qieke.basetype.QKLocation;
import com.quararex.uvanmobile.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

import unnamed.CallbackHandler;
import unnamed.GroupLocationSettingsListener;
import unnamed.LocationCancelListener2;
import unnamed.LocationDisableListener;
import unnamed.LocationObserver;
import unnamed.Logger;

public class LocationActivityGroup extends ActivityGroup implements
        LocationObserver {
    private static final String logTag = LocationActivityGroup.class
            .getSimpleName();

    /**
     * Static and separate from LocationActivity's field; each onCreate replaces it.
     */
    protected static LocationManager locationManager;

    /**
     * Same codes as in onResume: 1 GPS only, 2 network only, 3 both, 4 neither.
     */
    protected static int locationStatus = 4;

    protected static boolean allProvidersEnabled = false;

    public boolean dialogShown = false;

    protected static AlertDialog dialog;

    private ViewGroup contentView = null;
    
    private CallbackHandler callback = null;
    
    private int startValue = -1;
    
    private int maxCount = 5;
    
    public static SharedPreferences preferences = null;

    private static boolean locationSwitchOn = false;
    
    private Timer timer;
    
    private GoogleAnalyticsTracker tracker;

    /**
     * Read once in onCreate; trackEvent does nothing while this is false or the tracker is null.
     */
    private boolean trackingEnabled;

    static {
        preferences = ((QKApplication) QKApplication.getAppContext())
                .getAppPrefs();
        // Read when the class loads; later, only setLocationSwitch changes the flag, and it leaves
        // the stored preference as is.
        locationSwitchOn = preferences.getBoolean("location_switch", false);
    }
    
    public static boolean isLocationSwitchOn() {
        return locationSwitchOn;
    }
    
    /**
     * Sets this class's flag only; LocationActivity keeps its own.
     */
    public static boolean setLocationSwitch(boolean locationSwitchOn) {
        LocationActivityGroup.locationSwitchOn = locationSwitchOn;
        return locationSwitchOn;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        ((QKApplication) getApplication()).stopLocationUpdates();

        // The analytics steps sit inside the try, so their failure is logged without ending
        // onCreate; the manager lookup and the stop call above always run first.
        try {
            tracker = ((QKApplication) getApplication()).getAnalyticsTracker();
            trackingEnabled = ((QKApplication) getApplication())
                    .isAnalyticsStarted();

            if (trackingEnabled) {
                if (null != tracker) {
                    // The page name is the runtime class's simple name, so a subclass reports its
                    // own name.
                    tracker
                            .trackPageView(LocationActivityGroup.this.getClass()
                                    .getSimpleName());
                }
            }
            Bundle extras = getIntent().getExtras();
            int ref = 0;
            if (extras != null) {
                ref = extras.getInt("from_ref", 0);
            }
            // Opened with from_ref 1, a subclass named Home reports Page / Show / "From_Push_Home"
            // with value 0; a missing extras bundle leaves ref at 0.
            if (ref == 1) {
                trackEvent("Page", "Show",
                        "From_Push_"
                                + LocationActivityGroup.this.getClass()
                                        .getSimpleName(), 0);
            }
        } catch (Exception ex) {
            Logger.getInstance().error(logTag, ex);
        }
    }

    @Override
    public void setContentView(int layoutViewID) {
        // Inflated with no parent and routed through setContentView(View), so the root is kept for
        // onDestroy; the root must be a ViewGroup.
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
        // A device whose listed providers are all enabled skips the prompt, even if it has no GPS
        // and the status ends at 2.
        if (providers.size() >= allproviders.size() && providers.size() > 0) {
            allProvidersEnabled = true;
        } else if (providers.size() <= 0) {
            locationStatus = 4;
            noticeStringId = R.string.location_gps_network_off;
        }

        // Only gps and network are collected, and the joined string then decides the status; for
        // example, "gps," gives 1 with the GPS-only notice.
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
        // Prompts when GPS or network is off, unless the location switch is on.
        if (!allProvidersEnabled && !locationSwitchOn && noticeStringId != 0) {
            dialogShown = true;
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
            // Settings sits on the negative button and cancel on the positive one; the dialog goes
            // into the shared static field.
            dialog = dlgBuilder
                    .setTitle(R.string.common_hint)
                    .setMessage(noticeStringId)
                    .setNegativeButton(R.string.common_setting,
                            new GroupLocationSettingsListener(this))
                    .setPositiveButton(R.string.common_cancel,
                            new LocationDisableListener(this))
                    .setOnCancelListener(new LocationCancelListener2(this))
                    .show();

        }
        ((QKApplication) getApplication()).addLocationObserver((Observer) this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((QKApplication) getApplication()).removeLocationObserver((Observer) this);
        if(timer != null){
            timer.cancel();
        }
        // Analytics are dispatched only when the group is finishing, not on every pause.
        if (isFinishing()) {
            ((QKApplication) getApplication()).dispatchAnalytics();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears drawables through the whole tree before dropping the root; nothing happens if no
        // layout was set.
        recycleViews(this.contentView);
        this.contentView = null;

    }

    @Override
    public void update(Observable observable, Object data) {
        // Data must be a Location or the cast throws; null skips the store but is still forwarded
        // to the child.
        Location loc = (Location) data;
        if (loc != null) {
            QKLocation.updateLastKnown(loc);
        }
        // The child receives the same observable and data after the fix has been stored.
        Activity currActivity = getCurrentActivity();
        if (currActivity != null && currActivity instanceof PageSpecialEntry) {
            ((PageSpecialEntry) currActivity).update(observable, data);
        }

    }

    /**
     * Depth-first clearing of backgrounds and image drawables; each step has its own try, so one
     * failure does not stop the others.
     */
    private void recycleViews(View view) {
        if (view == null) {
            return;
        }
        try {
            // Leaf views fail this cast, and the swallowed exception skips the loop for them.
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

    /**
     * Sends one event when tracking was on at create time and a tracker exists; tracker errors are
     * logged, not thrown.
     */
    protected void trackEvent(String category, String action, String label,
            int value) {
        if (trackingEnabled && tracker != null) {
            try {
                tracker.trackEvent(category, action, label, value);
            } catch (Exception ex) {
                Logger.getInstance().error(logTag, ex);
            }
        }
    }
}
