/*
 * Stand-in for com.baidu.mapapi.MapController (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): moves and zooms its MapView. Moves happen at once (no animation).
 */
package com.baidu.mapapi;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public void setCenter(GeoPoint point) {
        if (point != null) {
            mapView.center = point;
            mapView.changed();
        }
    }

    public int setZoom(int zoomLevel) {
        mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
        mapView.changed();
        return mapView.zoom;
    }

    public boolean zoomIn() {
        int before = mapView.zoom;
        return setZoom(before + 1) != before;
    }

    public boolean zoomOut() {
        int before = mapView.zoom;
        return setZoom(before - 1) != before;
    }

    /**
     * Picks the closest zoom at which the spans fit the view around its centre. Before the view
     * has a size, the spans wait until it gets one.
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int w = mapView.getWidth(), h = mapView.getHeight();
        if (w == 0 || h == 0) {
            mapView.pendingSpan = new int[] { latSpanE6, lonSpanE6 };
            return;
        }
        GeoPoint c = mapView.center;
        GeoPoint north = new GeoPoint(Math.min(c.getLatitudeE6() + latSpanE6 / 2, 85000000), 0);
        GeoPoint south = new GeoPoint(Math.max(c.getLatitudeE6() - latSpanE6 / 2, -85000000), 0);
        double latFraction = Projection.y(south) - Projection.y(north);
        double lonFraction = Math.abs(lonSpanE6) / 1e6 / 360;
        int zoom = MapView.MAX_ZOOM;
        while (zoom > MapView.MIN_ZOOM && (latFraction * Projection.worldSize(zoom) > h
                || lonFraction * Projection.worldSize(zoom) > w)) {
            zoom--;
        }
        setZoom(zoom);
    }
}
