/*
 * Stand-in for com.baidu.mapapi.MKWalkingRouteResult (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): the answer to a walking route search, one plan with the straight route from start to
 * end.
 */
package com.baidu.mapapi;

import java.util.Collections;
import java.util.List;

public class MKWalkingRouteResult {
    private final MKPlanNode start;
    private final List<MKRoutePlan> plans;

    MKWalkingRouteResult(MKPlanNode start, MKPlanNode end) {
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
