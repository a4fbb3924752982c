/*
 * Stand-in for com.baidu.mapapi.BMapManager (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): the map engine. It hands out the location manager and runs it between start() and
 * stop().
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private final MKLocationManager locationManager;

    public BMapManager(Context context) {
        locationManager = new MKLocationManager(context);
    }

    /**
     * There is no Baidu server here: the key is not checked and the listener hears nothing. Fails
     * only without a key.
     */
    public boolean init(String strKey, MKGeneralListener listener) {
        return strKey != null && strKey.length() > 0;
    }

    public boolean start() {
        locationManager.setRunning(true);
        return true;
    }

    public boolean stop() {
        locationManager.setRunning(false);
        return true;
    }

    public void destroy() {
        stop();
    }

    public MKLocationManager getLocationManager() {
        return locationManager;
    }
}
