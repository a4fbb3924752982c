/*
 * Stand-in for com.baidu.mapapi.MKPlanNode (Baidu map SDK 1.x, a vendor jar not on Maven Central):
 * a start or end point of a route search.
 */
package com.baidu.mapapi;

public class MKPlanNode {
    public GeoPoint pt;
}
