package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

/**
 * Google map overlay drawing a route track as one line through its points.
 */
public class RouteOverlay extends Overlay {

    private List<GeoPoint> points = null;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RouteOverlay() {
        paint.setColor(0xc03060e0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPoints(List<GeoPoint> points) {
        this.points = points;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || points == null || points.isEmpty()) {
            return;
        }
        Path path = new Path();
        Point p = new Point();
        for (int i = 0; i < points.size(); i++) {
            mapView.getProjection().toPixels(points.get(i), p);
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
