/*
 * Stand-in for com.baidu.mapapi.MKSearchListener (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): receives the results of MKSearch; error 0 means success.
 */
package com.baidu.mapapi;

public interface MKSearchListener {

    void onGetPoiResult(MKPoiResult res, int type, int error);

    void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

    void onGetTransitRouteResult(MKTransitRouteResult res, int error);

    void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

    void onGetAddrResult(MKAddrInfo res, int error);
}
