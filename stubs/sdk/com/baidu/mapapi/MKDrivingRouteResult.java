/*
 * Stand-in for com.baidu.mapapi.MKDrivingRouteResult (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): the answer to a driving route search, one plan with the straight route from start to
 * end.
 */
package com.baidu.mapapi;

import java.util.Collections;
import java.util.List;

public class MKDrivingRouteResult {
    private final MKPlanNode start;
    private final List<MKRoutePlan> plans;

    MKDrivingRouteResult(MKPlanNode start, MKPlanNode end) {
        this.start = start;
        plans = Collections.singletonList(new MKRoutePlan(new MKRoute(start.pt, end.pt)));
    }

    public MKPlanNode getStart() {
        return start;
    }

    public MKRoutePlan getPlan(int index) {
        return plans.get(index);
    }
}
