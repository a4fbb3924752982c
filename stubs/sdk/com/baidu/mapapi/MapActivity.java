/*
 * Stand-in for com.baidu.mapapi.MapActivity (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): the activity base that Baidu map screens extend after initialising the map engine.
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    /**
     * Ties this activity's map to the engine; false without one.
     */
    public boolean initMapActivity(BMapManager mapManager) {
        return mapManager != null;
    }

    protected abstract boolean isRouteDisplayed();
}
