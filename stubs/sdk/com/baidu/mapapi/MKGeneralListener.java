/*
 * Stand-in for com.baidu.mapapi.MKGeneralListener (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): the engine's network and key-check reports.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

    void onGetNetworkState(int iError);

    void onGetPermissionState(int iError);
}
