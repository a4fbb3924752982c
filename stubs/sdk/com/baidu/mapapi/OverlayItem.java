/*
 * Stand-in for com.baidu.mapapi.OverlayItem (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): one marker of an ItemizedOverlay.
 */
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    protected final GeoPoint mPoint;
    protected final String mTitle;
    protected final String mSnippet;
    protected Drawable mMarker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    /**
     * The marker is drawn with its bounds relative to the item's point; null means the overlay's
     * default marker.
     */
    public void setMarker(Drawable marker) {
        mMarker = marker;
    }
}
