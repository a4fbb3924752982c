/*
 * Stand-in for com.baidu.mapapi.MKRoutePlan (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): one plan of a route result, here holding a single route.
 */
package com.baidu.mapapi;

import java.util.Collections;
import java.util.List;

public class MKRoutePlan {
    private final List<MKRoute> routes;

    MKRoutePlan(MKRoute route) {
        routes = Collections.singletonList(route);
    }

    public MKRoute getRoute(int index) {
        return routes.get(index);
    }
}
