/*
 * Gallery meant to sit inside a vertically scrolling parent: onInterceptTouchEvent decides per
 * gesture whether the finger moves vertically, leaving events to the parent, or horizontally,
 * taking them for the gallery. Down, up and cancel events are fed to Gallery's onTouchEvent even
 * while not intercepting, so its gesture handling sees a full sequence once it takes over. Flings
 * are consumed without momentum, and scrolls of 10 px or less are dropped.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import unnamed.Logger;

public class ScrollViewGallery extends Gallery {
    private int touchSlop = 0;
    /**
     * Reset on each ACTION_DOWN; once vertical, it stays vertical until the next down.
     */
    private int gestureState = 0;
    private static final int GESTURE_STILL = 0;
    private static final int GESTURE_VER_SCROLL = 1;
    private static final int GESTURE_HOR_SCROLL = 2;
    private float lastX;
    private float lastY;

    public ScrollViewGallery(Context context) {
        super(context);
        init(context);
    }

    public ScrollViewGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollViewGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Slop is 80 dp in pixels, rounded: at density 1.5, 80 * 1.5 + 0.5 = 120.5 becomes 120.
        touchSlop = (int) (80 * context.getResources().getDisplayMetrics().density + 0.5f);
        setStaticTransformationsEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setClickable(true);
        setLongClickable(false);
        setSpacing(0);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        boolean ret = super.onDown(e);
        // Clears the pressed state set on down, so touching does not highlight the item.
        this.setPressed(false);
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = ev.getX();
            lastY = ev.getY();
            gestureState = GESTURE_STILL;
            super.onTouchEvent(ev);
            break;
        case MotionEvent.ACTION_MOVE:
            if (gestureState != GESTURE_VER_SCROLL) {
                float distanceX = ev.getX() - lastX;
                float distanceY = ev.getY() - lastY;
                // Vertical is tested first, so when both offsets exceed the slop the parent keeps
                // the gesture.
                if (Math.abs(distanceY) > touchSlop) {
                    // gesturestate = ver scroll ,we give this event to parent(
                    // scrollview)
                    gestureState = GESTURE_VER_SCROLL;
                    ret = false;
                } else if (Math.abs(distanceX) > touchSlop) {
                    gestureState = GESTURE_HOR_SCROLL;
                    // Returning true makes the framework send the rest of the gesture to this
                    // view's onTouchEvent.
                    ret = true;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:

            super.onTouchEvent(ev);
            break;
        }

        return ret;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Consumes every fling without calling Gallery, so a release never carries momentum.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        Logger.getInstance().debug("onScroll","e1.getX():"+e1.getX()+"/e2.getX():"+e2.getX());
        Logger.getInstance().debug("onScroll","distanceX"+distanceX);
        // Only horizontal offsets over 10 px reach Gallery; an 8 px drift returns false and the
        // items stay put.
        if(e1.getX() - e2.getX() > 10 || e1.getX() - e2.getX() < -10){
            return super.onScroll(e1, e2, distanceX, distanceY);
        }else{
            return false;
        }
    }
}
