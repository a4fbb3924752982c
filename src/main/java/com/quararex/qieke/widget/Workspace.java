/*
 * Horizontal paging container that lays its children side by side and moves between them by
 * scrolling its own content. snapToScreen starts a Scroller animation toward a page and records it
 * in targetScreen. computeScroll applies the animated offsets each frame and, once the Scroller
 * finishes, commits targetScreen to currentScreen and resets it to -1. While a snap is pending,
 * further snaps are ignored and dispatchDraw draws by scroll position; otherwise it takes a fast
 * path. Snap distances and page offsets come from pageWidth and startOffset, set through
 * setPageMetrics, not from the measured width.
 */
package com.quararex.qieke.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.quararex.uvanmobile.R;

import unnamed.Logger;
import unnamed.StyleableAttrIds;
import unnamed.TensionOvershootInterpolator;

/**
 * 水平滑屏容器
 * 
 */
public class Workspace extends ViewGroup {

    private Scroller scroller;

    /**
     * Page last settled on; it changes only when computeScroll commits a finished snap.
     */
    private int currentScreen;

    private int defaultScreen = 0;

    private boolean firstLayout = true;

    /**
     * Page a running snap is heading to; -1 means none is pending.
     */
    private int targetScreen = -1;

    /**
     * Last applied scroll x and its time in seconds, refreshed by scrollTo and on each scroller
     * frame.
     */
    private float lastScrollX;

    private float lastScrollTime;
    
    private int startOffset;
    
    private final Paint paint = new Paint();
    
    /**
     * Pixels a snap moves per page; it stays 100 until setPageMetrics is called.
     */
    private int pageWidth = 100;
    
    private static final float FRICTION = (float) (0.016 / Math.log(0.75));
    
    private TensionOvershootInterpolator scrollListener;

    private static final int TOUCH_STATE_REST = 0;

    private static final int TOUCH_STATE_SCROLLING = 1;

    /**
     * While this equals TOUCH_STATE_SCROLLING, dispatchDraw uses its scroll-position path.
     */
    private int drawState = TOUCH_STATE_REST;

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableAttrIds.checkInAttrs, defStyle, 0);
        // The default page comes from the first attribute of StyleableAttrIds.checkInAttrs,
        // falling back to 0, and seeds currentScreen.
        defaultScreen = a.getInt(0, 0);
        a.recycle();

        Context mContext = super.getContext();
        scrollListener = new TensionOvershootInterpolator();
        // The Scroller runs through the overshoot interpolator, whose tension snapToScreen resets
        // before each snap.
        scroller = new Scroller(mContext, scrollListener);
        currentScreen = defaultScreen;

        int filterColor = mContext.getResources().getColor(
                R.color.delete_color_filter);
        // SRC_ATOP tints drawn pixels with the delete_color_filter color while keeping their
        // alpha.
        paint.setColorFilter(new PorterDuffColorFilter(filterColor,
                PorterDuff.Mode.SRC_ATOP));

        setHapticFeedbackEnabled(false);
    }

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns the index of the currently displayed screen.
     * 
     * @return The index of the currently displayed screen.
     */
    public int getCurrentScreen() {
        return currentScreen;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        lastScrollX = x;
        lastScrollTime = System.nanoTime() / 1000000000.0f;
    }

    @Override
    public void computeScroll() {
        // While the animation runs, each frame applies the new offset and posts another
        // invalidate, which brings computeScroll back on the next frame.
        if (scroller.computeScrollOffset()) {
            lastScrollX = scroller.getCurrX();
            lastScrollTime = System.nanoTime() / 1000000000.0f;
            int nScrollX = scroller.getCurrX();
            Logger.getInstance().debug("Workspace", "nScrollX:" + nScrollX);

            super.scrollTo(nScrollX, scroller.getCurrY());
            postInvalidate();
        } else if (targetScreen != -1) {
            currentScreen = targetScreen;
            targetScreen = -1;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // ViewGroup.dispatchDraw() supports many features we don't need:
        // clip to padding, layout animation, animation listener, disappearing
        // children, etc. The following implementation attempts to fast-track
        // the drawing dispatch by drawing only what we know needs to be drawn.

        boolean fastDraw = (drawState != TOUCH_STATE_SCROLLING)
        && targetScreen == -1; // 当翻页进行时targetScreen不等于-1
        // If we are not scrolling or flinging, draw only the current screen
        if (fastDraw) {
            // child-by-child
            if (currentScreen == 1) {
                // With currentScreen at 1, only that child is drawn; for any other page, all
                // children are drawn.
                final View v = getChildAt(currentScreen);
                drawChild(canvas, v, getDrawingTime());
            } else {
                final int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    final View v = getChildAt(i);
                    drawChild(canvas, v, getDrawingTime());
                }
            }
            // draw page-by-page
        } else {
            final long drawingTime = getDrawingTime();

            // 其实考虑只有左右两边的情况
            float wfs = (float) getScrollX() / (float) getWidth();
            // Scroll offset in page widths: scrollX 540 with width 360 gives 1.5, so children 1
            // and 2 are drawn; at exactly 1.0 only child 1 is. The int cast truncates toward zero,
            // so -0.5 picks child 0.
            int left = (int) wfs;
            int right = left + 1;
            if (left >= 0) {
                final View v = getChildAt(left);
                drawChild(canvas, v, drawingTime);
            }
            if (wfs != left && right < getChildCount()) {
                final View v = getChildAt(right);
                drawChild(canvas, v, drawingTime);
            }
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies any pending Scroller offset, or commits a finished snap, as soon as the view is
        // attached.
        computeScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Any width mode but EXACTLY throws.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException(
                    "Workspace can only be used in EXACTLY mode.");
        }

        // The children are given the same width and height as the workspace
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child gets the container's own specs, so each page is as large as the
            // container.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Only the first measure jumps to the current page at currentScreen times the width (page
        // 1 at 360 px is x = 360), with the scrollbar off during the jump.
        if (firstLayout) {
            setHorizontalScrollBarEnabled(false);
            scrollTo(currentScreen * width, 0);
            setHorizontalScrollBarEnabled(true);
            firstLayout = false;
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        Logger.getInstance().debug(
                "Workspace",
                "onLayout() " + "mCurrentScreen = " + currentScreen
                        + ", left = " + l + ", top = " + t + ", right = " + r
                        + ", bottom = " + b);

        int childLeft = 0;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Child 1 is made visible and focused and every other child invisible, whatever
            // currentScreen is; since visibility was just set to one of these two, the GONE check
            // below always passes and every child gets a slot.
            if (i == 1) {
                child.setVisibility(View.VISIBLE);
                child.requestFocus();
            } else {
                child.setVisibility(View.INVISIBLE);
                child.clearFocus();
            }
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth,
                        child.getMeasuredHeight());
                // Pages are packed from x = 0: three 360 px children get lefts 0, 360 and 720.
                childLeft += childWidth;
            }
        }
    }

    /**
     * Snap to the specified screen.
     * 
     * @param whichScreen
     *            Screen to snap to.
     */
    synchronized public void snapToScreen(int whichScreen) {
        Logger.getInstance().debug("Workspace", "snapToScreen:" + whichScreen);

        // Ignored when already on that page or while a snap is still running.
        if (whichScreen != currentScreen && targetScreen == -1) {
            // The target is clamped to the child range: 5 with three children becomes 2.
            final int newX = Math.max(0,
                    Math.min(whichScreen, getChildCount() - 1));
            targetScreen = newX;

            final int delta = 0;
            int span = Math.max(1, Math.abs(targetScreen - currentScreen));

            float distanceInfluenceForSnapDuration = 2500.0f;
            // Distance is pageWidth per page, not the view width.
            final int dx = (targetScreen - currentScreen) * pageWidth;

            // Span is the page distance, at least 1, plus one, times 200 ms; delta is fixed at 0,
            // so the else branch below adds 100 ms. Page 0 to 1 gives span 2, then 400 ms, then
            // 500 ms.
            span++;
            int duration = span * 200;
            
            if (!scroller.isFinished()) {
                // A running animation is cut off, so the new one starts from the current scroll
                // position.
                scroller.abortAnimation();
            }
            scrollListener.resetTension();
            int velocity = Math.abs(delta);
            if (velocity > 0) {
                duration = (int) (duration / (velocity / distanceInfluenceForSnapDuration) * 0.4f + duration);
            } else {
                duration += 100;
            }
            
            Logger.getInstance().debug("snapToScreen","getScrollX()"+getScrollX()+":"+dx+":"+duration);
            // Animates from the current scroll x by dx; after invalidate, computeScroll carries it
            // frame by frame.
            scroller.startScroll(getScrollX(),0 , dx, 0, duration);
            invalidate();
        }
    }

    /**
     * 切换到第二页
     */
    public void snapToSecondScreen() {
        snapToScreen(1);
    }
    
    /**
     * Sets the offsets used by snapToScreen and scrollToCurrentScreen; until called, pageWidth is
     * 100 and startOffset is 0.
     */
    public void setPageMetrics(int start,int pw){
        startOffset = start;
        pageWidth = pw;
    }
    
    public void scrollToCurrentScreen(){
        // Page 1 sits at startOffset and any other page one pageWidth to its left: with start 720
        // and width 360, page 0 is at x = 360.
        if(currentScreen ==1){
            scrollTo(startOffset, 0);
        }else{
            scrollTo(startOffset-pageWidth, 0);
        }
    }

}
