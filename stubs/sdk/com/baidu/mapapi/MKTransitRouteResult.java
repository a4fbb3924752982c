/*
 * Stand-in for com.baidu.mapapi.MKTransitRouteResult (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): the answer to a transit route search. The program only names it in MKSearchListener;
 * MKSearch makes no such search here.
 */
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
