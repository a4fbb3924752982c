/*
 * Stand-in for com.baidu.mapapi.ItemizedOverlay (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): a list of markers made by createItem, drawn north to south, hit-tested on taps.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();
    /** Items in drawing order: northernmost first. */
    private final List<Item> drawOrder = new ArrayList<Item>();
    private int latSpanE6;
    private int lonSpanE6;

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /**
     * Anchors the drawable's bottom centre on the item's point.
     */
    protected static Drawable boundCenterBottom(Drawable balloon) {
        int w = balloon.getIntrinsicWidth();
        int h = balloon.getIntrinsicHeight();
        balloon.setBounds(-w / 2, -h, w - w / 2, 0);
        return balloon;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /**
     * Makes every item through createItem and computes the span of their points.
     */
    protected final void populate() {
        items.clear();
        int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
        int minLon = Integer.MAX_VALUE, maxLon = Integer.MIN_VALUE;
        for (int i = 0, n = size(); i < n; i++) {
            Item item = createItem(i);
            items.add(item);
            GeoPoint p = item.getPoint();
            minLat = Math.min(minLat, p.getLatitudeE6());
            maxLat = Math.max(maxLat, p.getLatitudeE6());
            minLon = Math.min(minLon, p.getLongitudeE6());
            maxLon = Math.max(maxLon, p.getLongitudeE6());
        }
        latSpanE6 = items.isEmpty() ? 0 : maxLat - minLat;
        lonSpanE6 = items.isEmpty() ? 0 : maxLon - minLon;
        drawOrder.clear();
        drawOrder.addAll(items);
        Collections.sort(drawOrder, new Comparator<Item>() {
            public int compare(Item a, Item b) {
                return Integer.compare(b.getPoint().getLatitudeE6(), a.getPoint().getLatitudeE6());
            }
        });
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    /**
     * The first item in drawing order (the northernmost), or null when there is none.
     */
    public GeoPoint getCenter() {
        return drawOrder.isEmpty() ? null : drawOrder.get(0).getPoint();
    }

    public int getLatSpanE6() {
        return latSpanE6;
    }

    public int getLonSpanE6() {
        return lonSpanE6;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow) {
            return;
        }
        Point pt = new Point();
        for (Item item : drawOrder) {
            mapView.getProjection().toPixels(item.getPoint(), pt);
            drawAt(canvas, markerOf(item), pt.x, pt.y, false);
        }
    }

    /**
     * Finds the topmost item whose marker covers the tapped point and hands it to onTap(int).
     */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Point tap = mapView.getProjection().toPixels(p, null);
        Point pt = new Point();
        for (int i = drawOrder.size() - 1; i >= 0; i--) {
            Item item = drawOrder.get(i);
            mapView.getProjection().toPixels(item.getPoint(), pt);
            if (markerOf(item).getBounds().contains(tap.x - pt.x, tap.y - pt.y)) {
                return onTap(items.indexOf(item));
            }
        }
        return false;
    }

    protected boolean onTap(int index) {
        return false;
    }

    private Drawable markerOf(Item item) {
        return item.mMarker != null ? item.mMarker : defaultMarker;
    }
}
