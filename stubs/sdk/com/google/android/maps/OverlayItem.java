/*
 * Stand-in for com.google.android.maps.OverlayItem (Google Maps v1 add-on): one marker of an
 * ItemizedOverlay.
 */
package com.google.android.maps;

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
