package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;

import java.lang.reflect.Method;
import java.util.Timer;

/**
 * Gets a location fix from GPS, or from LocationCollector when GPS is off. A request made while
 * the screen is on waits until the screen turns off.
 */
public class LocationTracker implements LocationListener, ScreenStateListener2 {
  static final String TAG = LocationTracker.class.getSimpleName();
  
  LocationConfig config;
  private Context context;
  private LocationCollector locationHelper;
  
  LocationManager locationManager;
  Timer gpsTimer;
  Handler handler;
  boolean gpsPending;
  long gpsRequestTime;
  
  byte screenState; //0 = on, 1 = off
  private boolean screenOffPending;
  private Timer screenOffTimer;
  private ScreenStateMonitor2 screenMonitor;
  
  private LocationCallback2 callback;
  
  /**
   * Any exception here is swallowed and can leave fields null, so later methods check them before
   * use.
   */
  public LocationTracker(Context context, LocationCallback2 lsr) {
    try {
      screenState = 0;
      PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
      if (pm != null) {
        // screenState stays 0 (on) when PowerManager is missing or the query fails.
        try {
          screenState = isScreenOn(pm) ? (byte)0 : (byte)1;
        } catch (Exception e) {
          String tag = LocationTracker.TAG;
        }
      }
      String logtag = LocationTracker.TAG;
      String stateMessage = "current screen state on ?: " + (screenState == 0);
      this.context = context;
      callback = lsr;
  
      config = LocationConfig.getInstance(context);
      handler = new Handler(new TabGroupHandlerCallback(this));
      locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
      
      screenMonitor = new ScreenStateMonitor2(context);
      screenMonitor.setListener(this);
    } catch (Exception e) {
      String lt = LocationTracker.TAG;
    }
  }
  
  private static Method isScreenOnMethod = null;
  
  static {
      // isScreenOn is looked up by reflection. If it is not found, the method stays null.
      try {
          isScreenOnMethod = PowerManager.class.getMethod("isScreenOn", new Class[0]);
      } catch (NoSuchMethodException e) {
          String message = "API < 7," + e;
      }
  }

  /**
   * Reports the screen as on when the method is missing or the call fails.
   */
  private static boolean isScreenOn(PowerManager pm) {
      if (isScreenOnMethod != null) {
          try {
              return ((Boolean)isScreenOnMethod.invoke(pm, new Object[0])).booleanValue();
          } catch (Exception e) {
          }
      }
      return true;
  }

  // Requests GPS updates with a timeout, or starts the fallback collector when GPS is off
  static void startGps(LocationTracker tracker) {
    String tag = LocationTracker.TAG;
    // A null config means neither GPS nor the fallback starts.
    if (tracker.config != null && tracker.config.isGpsAllowed()) {
      if (tracker.locationManager != null && tracker.locationManager.isProviderEnabled("gps")) {
        String gpsTag = LocationTracker.TAG;
        tracker.gpsPending = true;
        // Start time for the elapsed seconds that onLocationChanged stores in status.
        tracker.gpsRequestTime = System.currentTimeMillis();
        // Updates at least 2000 ms and 200 m apart.
        tracker.locationManager.requestLocationUpdates("gps", 2000L, 200.0F, tracker);
        String timerTag = LocationTracker.TAG;
        // An older timer is cancelled so only one timeout is pending. GpsTimeoutTask fires after
        // 10000 ms.
        if (tracker.gpsTimer != null) {
          tracker.gpsTimer.cancel();
          tracker.gpsTimer = null;
        }
        tracker.gpsTimer = new Timer();
        tracker.gpsTimer.schedule(new GpsTimeoutTask(tracker), 10000L);
      } else {
        String fallbackTag = LocationTracker.TAG;
        if (tracker.config.isFallbackAllowed()) {
          tracker.startFallback();
        } else {
          String skipTag = LocationTracker.TAG;
        }
      }
    } else {
      String disabledTag = LocationTracker.TAG;
    }
  }

  /**
   * Clears gpsPending and unregisters this listener. gpsTimer is left scheduled.
   */
  final void stopGps() {
    String tag = LocationTracker.TAG;
    gpsPending = false;
    if (locationManager != null) {
      locationManager.removeUpdates(this);
    }
  }
  /**
   * The collector is created once and reused on later calls.
   */
  final void startFallback() {
    if (locationHelper == null) {
      locationHelper = new LocationCollector(context, callback);
    }
    locationHelper.startListening();
  }
  @Override
  public void onScreenOn() {
    String tag = LocationTracker.TAG;
    String message = "onScreenOn......" + gpsPending;
    screenState = 0;
    // Turning the screen on abandons a pending GPS request, and no fallback is started here.
    if (gpsPending) {
      String logtag = LocationTracker.TAG;
      gpsPending = false;
      stopGps();
    }
  }

  @Override
  public void onScreenOff() {
    String tag = LocationTracker.TAG;
    String message = "onScreenOff......" + screenOffPending;
    screenState = 1;
    // A request made while the screen was on is served by PollTimerTask 5000 ms after the screen
    // turns off.
    if (screenOffPending) {
      screenOffPending = false;
      String logtag = LocationTracker.TAG;
      if (screenOffTimer != null) {
        screenOffTimer.cancel();
        screenOffTimer = null;
      }
      screenOffTimer = new Timer();
      screenOffTimer.schedule(new PollTimerTask(this), 5000);
    }
  }
  
  public void requestLocation() {
    // With the screen off, message 0 goes to the handler at once. Otherwise only the pending flag
    // is set.
    if (screenState == 1) {
      String tag = LocationTracker.TAG;
      if (handler != null) handler.sendEmptyMessage(0);
    } else {
      String stag = LocationTracker.TAG;
      screenOffPending = true;
      return;
    }
  }
  
  /**
   * Timers and the screen monitor are set to null after release, so a second stop skips them.
   */
  public void stop() {
    String tag = LocationTracker.TAG;
    stopGps();
    if (locationHelper != null) {
      locationHelper.stop();
    }
    if (gpsTimer != null) {
      gpsTimer.cancel();
      gpsTimer = null;
    }
    if (screenOffTimer != null) {
      screenOffTimer.cancel();
      screenOffTimer = null;
    }
    if (screenMonitor != null) {
      screenMonitor.release();
      screenMonitor = null;
    }
  }
  @Override
  public void onLocationChanged(Location l) {
    String stag = LocationTracker.TAG;
    String message = "new location collected :" +l.getLatitude() + "," +l.getLongitude();
    // GPS stops on the first fix, so each request delivers at most one location.
    stopGps();
    String tag = LocationTracker.TAG;
    try {
      LocationInfo2 info = new LocationInfo2(l);
      // Whole seconds since the request, truncated. A fix 7800 ms after gpsRequestTime gives 7.
      info.status = (int)((System.currentTimeMillis() - gpsRequestTime)/1000);
      info.type = 1;
      // Wifi and cell data are added to the same info before the callback gets it.
      LocationCollector.collectWifiInfo(context, info);
      CellInfoCollector.collectCellInfo(context, info);
      if (callback != null) {
        callback.onLocationCollected(info);
      }
    } catch (Exception e) {
      // Any failure while building the info is swallowed, and the callback is not called.
      String tag1 = LocationTracker.TAG;
    }
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }
}
