/*
 * Stand-in for com.baidu.mapapi.LocationListener (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): receives the fixes that MKLocationManager passes on.
 */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
