/*
 * Stand-in for com.google.android.maps.MapView (Google Maps v1 add-on): a ViewGroup that keeps a
 * centre and zoom level, draws its overlays, hands taps and touches to them, pans on drags, and
 * lays out child views placed at GeoPoints. It has no map tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    static final int MIN_ZOOM = 1;
    static final int MAX_ZOOM = 21;

    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 12;
    int[] pendingSpan;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    private final GestureDetector gestures;
    private ZoomControls zoomControls;
    boolean satellite;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                GeoPoint p = projection.fromPixels((int) e.getX(), (int) e.getY());
                List<Overlay> list = new ArrayList<Overlay>(overlays);
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).onTap(p, MapView.this)) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                controller.setCenter(projection.fromPixels(getWidth() / 2 + (int) dx,
                        getHeight() / 2 + (int) dy));
                return true;
            }
        });
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public Projection getProjection() {
        return projection;
    }

    /**
     * Chooses satellite or street tiles; with no tiles here it is only remembered.
     */
    public void setSatellite(boolean on) {
        satellite = on;
    }

    /**
     * Shows or hides zoom buttons at the bottom centre of the map.
     */
    public void setBuiltInZoomControls(boolean on) {
        if (on && zoomControls == null) {
            zoomControls = new ZoomControls(getContext());
            zoomControls.setOnZoomInClickListener(new OnClickListener() {
                public void onClick(View v) {
                    controller.zoomIn();
                }
            });
            zoomControls.setOnZoomOutClickListener(new OnClickListener() {
                public void onClick(View v) {
                    controller.zoomOut();
                }
            });
            addView(zoomControls);
        } else if (!on && zoomControls != null) {
            removeView(zoomControls);
            zoomControls = null;
        }
    }

    /** The centre or zoom moved: children at GeoPoints move with it. */
    void changed() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingSpan != null && w > 0 && h > 0) {
            int[] span = pendingSpan;
            pendingSpan = null;
            controller.zoomToSpan(span[0], span[1]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * A child with MapView.LayoutParams and a point is aligned on that point's pixel; the zoom
     * buttons sit at the bottom centre; any other child at the top left.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int x = 0, y = 0, alignment = Gravity.TOP | Gravity.LEFT;
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (child == zoomControls) {
                x = getWidth() / 2;
                y = getHeight();
                alignment = LayoutParams.BOTTOM_CENTER;
            } else if (params instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) params;
                if (lp.point != null) {
                    Point p = projection.toPixels(lp.point, null);
                    x = p.x;
                    y = p.y;
                }
                alignment = lp.alignment;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int horizontal = alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
            int vertical = alignment & Gravity.VERTICAL_GRAVITY_MASK;
            int left = horizontal == Gravity.CENTER_HORIZONTAL ? x - w / 2
                    : horizontal == Gravity.RIGHT ? x - w : x;
            int top = vertical == Gravity.CENTER_VERTICAL ? y - h / 2
                    : vertical == Gravity.BOTTOM ? y - h : y;
            child.layout(left, top, left + w, top + h);
        }
    }

    /**
     * Overlays draw in list order, shadows first; child views go on top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        long when = SystemClock.uptimeMillis();
        List<Overlay> list = new ArrayList<Overlay>(overlays);
        for (Overlay overlay : list) {
            overlay.draw(canvas, this, true, when);
        }
        for (Overlay overlay : list) {
            overlay.draw(canvas, this, false, when);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Overlays see each touch first, topmost first; then taps and drags are handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<Overlay> list = new ArrayList<Overlay>(overlays);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
