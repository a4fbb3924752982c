/*
 * Stand-in for com.google.android.maps.Projection (Google Maps v1 add-on): converts between
 * GeoPoints and a MapView's pixels, using the Web Mercator plane of 256-pixel tiles at the view's
 * zoom level with the view's centre in the middle of the view.
 */
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
    private static final double EQUATOR_METERS = 40075016.686;
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint in, Point out) {
        if (out == null) {
            out = new Point();
        }
        double size = worldSize(mapView.zoom);
        GeoPoint c = mapView.center;
        out.x = (int) Math.round((x(in) - x(c)) * size + mapView.getWidth() / 2.0);
        out.y = (int) Math.round((y(in) - y(c)) * size + mapView.getHeight() / 2.0);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        double size = worldSize(mapView.zoom);
        GeoPoint c = mapView.center;
        double wx = x(c) + (x - mapView.getWidth() / 2.0) / size;
        double wy = y(c) + (y - mapView.getHeight() / 2.0) / size;
        double lon = wx * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy))));
        return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lon * 1e6));
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / EQUATOR_METERS * worldSize(mapView.zoom));
    }

    static double worldSize(int zoom) {
        return 256.0 * Math.pow(2, zoom);
    }

    /** Position on the plane as a fraction of its width, 0 at 180 degrees west. */
    static double x(GeoPoint p) {
        return (p.getLongitudeE6() / 1e6 + 180) / 360;
    }

    /** Position on the plane as a fraction of its height, 0 at the north edge. */
    static double y(GeoPoint p) {
        double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1e6));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
