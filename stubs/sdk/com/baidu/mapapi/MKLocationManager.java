/*
 * Stand-in for com.baidu.mapapi.MKLocationManager (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): passes the fixes of android.location.LocationManager's enabled providers on to Baidu
 * LocationListeners while the engine runs.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {
    private static final long UPDATE_MILLIS = 3000L;
    private final LocationManager system;
    private final Map<LocationListener, android.location.LocationListener> relays =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean running;

    MKLocationManager(Context context) {
        system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(final LocationListener listener) {
        if (listener == null || relays.containsKey(listener)) {
            return;
        }
        android.location.LocationListener relay = new android.location.LocationListener() {
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
        relays.put(listener, relay);
        if (running) {
            listen(relay);
        }
    }

    public void removeUpdates(LocationListener listener) {
        android.location.LocationListener relay = relays.remove(listener);
        if (relay != null) {
            system.removeUpdates(relay);
        }
    }

    void setRunning(boolean running) {
        this.running = running;
        for (android.location.LocationListener relay : relays.values()) {
            if (running) {
                listen(relay);
            } else {
                system.removeUpdates(relay);
            }
        }
    }

    private void listen(android.location.LocationListener relay) {
        for (String provider : system.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                system.requestLocationUpdates(provider, UPDATE_MILLIS, 0f, relay);
            }
        }
    }
}
