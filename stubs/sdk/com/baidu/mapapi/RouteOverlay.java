/*
 * Stand-in for com.baidu.mapapi.RouteOverlay (Baidu map SDK 1.x, a vendor jar not on Maven
 * Central): draws an MKRoute as a line with dots at its ends.
 */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class RouteOverlay extends Overlay {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private MKRoute route;

    public RouteOverlay(Activity activity, MapView mapView) {
        density = activity.getResources().getDisplayMetrics().density;
        paint.setColor(0xc03060e0);
        paint.setStrokeWidth(4 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setData(MKRoute route) {
        this.route = route;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || route == null) {
            return;
        }
        Point a = mapView.getProjection().toPixels(route.start, null);
        Point b = mapView.getProjection().toPixels(route.end, null);
        canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        canvas.drawCircle(a.x, a.y, 5 * density, paint);
        canvas.drawCircle(b.x, b.y, 5 * density, paint);
    }
}
