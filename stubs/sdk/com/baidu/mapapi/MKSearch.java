/*
 * Stand-in for com.baidu.mapapi.MKSearch (Baidu map SDK 1.x, a vendor jar not on Maven Central):
 * route searches answered from the points given, without a server. The route is the straight line
 * from start to end. Results reach the listener later on the main thread, as from the real
 * service.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

public class MKSearch {
    /** MKEvent.ERROR_ROUTE_ADDR: the start or end point is missing. */
    private static final int ERROR_ROUTE_ADDR = 4;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public boolean init(BMapManager mapManager, MKSearchListener listener) {
        this.listener = listener;
        return mapManager != null;
    }

    public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        if (listener == null) {
            return -1;
        }
        final MKWalkingRouteResult result = hasPoints(start, end)
                ? new MKWalkingRouteResult(start, end) : null;
        handler.post(new Runnable() {
            public void run() {
                listener.onGetWalkingRouteResult(result, result == null ? ERROR_ROUTE_ADDR : 0);
            }
        });
        return 0;
    }

    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        if (listener == null) {
            return -1;
        }
        final MKDrivingRouteResult result = hasPoints(start, end)
                ? new MKDrivingRouteResult(start, end) : null;
        handler.post(new Runnable() {
            public void run() {
                listener.onGetDrivingRouteResult(result, result == null ? ERROR_ROUTE_ADDR : 0);
            }
        });
        return 0;
    }

    private static boolean hasPoints(MKPlanNode start, MKPlanNode end) {
        return start != null && start.pt != null && end != null && end.pt != null;
    }
}
