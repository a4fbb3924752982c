/*
 * Stand-in for com.baidu.mapapi.MKRoute (Baidu map SDK 1.x, a vendor jar not on Maven Central):
 * one route, here the straight line between two points, with its great-circle length in metres.
 */
package com.baidu.mapapi;

public class MKRoute {
    private static final double EARTH_RADIUS = 6371000;
    final GeoPoint start;
    final GeoPoint end;
    private final int distance;

    MKRoute(GeoPoint start, GeoPoint end) {
        this.start = start;
        this.end = end;
        double lat1 = Math.toRadians(start.getLatitudeE6() / 1e6);
        double lat2 = Math.toRadians(end.getLatitudeE6() / 1e6);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians((end.getLongitudeE6() - start.getLongitudeE6()) / 1e6);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        distance = (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
    }

    public int getDistance() {
        return distance;
    }
}
