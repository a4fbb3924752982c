/*
 * Shows a rotating set of notice images in an ImageSwitcher, taking each bitmap from the
 * ImageRequestManager cache by the notice's imgUrl. Automatic flipping runs only while three flags
 * all hold: the view is visible, flipping has been started, and the user is present.
 * updateRunning2 combines these flags and posts or removes a delayed message on the auto-play
 * handler. Touches pause flipping and resume it when the finger lifts, and a gesture detector sees
 * each event. Moving back uses its own child switch and optional custom animations. Moving forward
 * uses the stock ImageSwitcher path.
 */
package com.quararex.qieke.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.quararex.qieke.basetype.Notice;

import java.util.ArrayList;

import unnamed.FlipCallback;
import unnamed.ImageNoticeAutoPlayHandler;
import unnamed.ImageNoticeGestureListener;
import unnamed.ImageRequestManager;
import unnamed.LazyImage;
import unnamed.Logger;
import unnamed.ScreenStateReceiver;
import unnamed.SwitchListener;

/**
 * The switcher is its own ViewFactory, so each child it creates is the centred ImageView built in
 * makeView.
 */
public class ImageNoticeSwitcher extends ImageSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Child index that setDisplayedIndex last chose, wrapped into 0..childCount-1.
     */
    private int displayedIndex = 0;
    /**
     * True until applyAnimations first shows a child, and set again once all children are removed.
     * While true and animateFirstView is false, that first switch runs without animation.
     */
    private boolean pendingFirstAnimation = true;
    private boolean animateFirstView = true;

    /**
     * A {@link Handler} that drives the automatic flipping of the notices.
     */
    private final Handler handler;
    private static final String TAG = ImageNoticeSwitcher.class.getSimpleName();
    /**
     * Message code for the flip messages that updateRunning2 posts after flipInterval milliseconds
     * (3000 by default) and removes when flipping stops.
     */
    private final int refreshWhat = 1;
    private int flipInterval = 3000;
    private boolean autoStart = false;

    /**
     * visible comes from the window visibility, started from start/stopFlipping, and running
     * records whether a flip message is pending.
     */
    private boolean visible = false;
    private boolean running = false;
    private boolean started = false;

    /**
     * Set through setUserPresent, which the screen-state receiver can call. Flipping stays paused
     * while it is false.
     */
    private boolean userPresent = true;
    private ArrayList notices;

    /**
     * Position in notices of the image shown now. Both step methods keep it in 0..size-1 by
     * wrapping.
     */
    private int noticeIndex = 0;
    /**
     * Guards noticeIndex and the notices reads in the three image methods, so one step's update
     * and image lookup stay consistent.
     */
    private Object lock = new Object();

    /**
     * The static accessors give the helper handler, receiver and gesture listener classes access
     * to private state without making that state public.
     */
    public static void refreshRunning(ImageNoticeSwitcher switcher) {
        switcher.updateRunning2();
    }

    public static boolean setUserPresent(ImageNoticeSwitcher switcher, boolean userPresent) {
        switcher.userPresent = userPresent;
        return userPresent;
    }

    public static boolean isRunning(ImageNoticeSwitcher switcher) {
        return switcher.running;
    }

    public static int getFlipInterval(ImageNoticeSwitcher switcher) {
        return switcher.flipInterval;
    }

    public static void notifySwitch(ImageNoticeSwitcher switcher) {
        if (switcher.switchListener != null) {
            SwitchListener listener = switcher.switchListener;
            int index = switcher.noticeIndex;
        }
    }

    public static String getLogTag() {
        return TAG;
    }

    public ImageNoticeSwitcher(Context context) {
        super(context);

        // The handler is created before initialize so it exists before any start/stop call can
        // reach updateRunning2.
        handler = new ImageNoticeAutoPlayHandler(this);
        initialize();
    }

    public ImageNoticeSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = new ImageNoticeAutoPlayHandler(this);
        initialize();
    }

    private void initialize() {
        setFactory(this);
        // The gesture listener receives every touch through dispatchTouchEvent below.
        gestureDetector = new GestureDetector(getContext(), new ImageNoticeGestureListener(this));
    }

    private GestureDetector gestureDetector;

    /**
     * Returns 0 while no notice list is set. startFlipping uses this to choose between flipping, a
     * single static image, or nothing.
     */
    public final int getNoticeCount() {
        return notices == null ? 0 : notices.size();
    }

    @Override
    public void reset() {
        super.reset();
        // Restarts the notice sequence at the first notice together with the ViewSwitcher reset.
        noticeIndex = 0;
    }

    /**
     * Does nothing with fewer than two notices. Otherwise it wraps forward: with 3 notices and
     * index 2, (2+1)%3 gives 0. The image is shown through ImageSwitcher.setImageDrawable, which
     * fills the next view and calls showNext.
     */
    public void showNextImage() {
        synchronized (lock) {
            if (notices != null && notices.size() > 1) {
                noticeIndex++;
                noticeIndex %= notices.size();

                Notice img = (Notice) notices.get(noticeIndex);
                String path = img.imgUrl;
                LazyImage item = ImageRequestManager.getInstance().getCacheEntry(path);
                // If the bitmap is not cached yet, the index has still moved but the view keeps
                // its old image.
                if (item != null) {
                    setImageDrawable(new BitmapDrawable(getResources(), item.getBitmap()));
                    notifyFlipChanged();
                }
            }
        }
    }

    /**
     * Puts the current notice's cached bitmap straight into the visible child, without animation.
     * showOnlyChild then hides the other children. Flipping calls this when it starts and when
     * there is only one notice.
     */
    public void refreshCurrentImage() {
        synchronized (lock) {
            if (notices != null && !notices.isEmpty()) {
                Notice img = (Notice) notices.get(noticeIndex);
                String path = img.imgUrl;
                LazyImage item = ImageRequestManager.getInstance().getCacheEntry(path);
                if (item != null) {
                    // Focus is read before the child visibility changes, so it can be given back
                    // to the view afterwards.
                    boolean focused = getFocusedChild() != null;
                    ImageView iv = (ImageView) getCurrentView();
                    iv.setImageDrawable(new BitmapDrawable(getResources(), item.getBitmap()));
                    showOnlyChild(getDisplayedChild());
                    if (focused) {
                        requestFocus(FOCUS_FORWARD);
                    }
                    notifyFlipChanged();
                }
            }

        }
    }

    /**
     * Adds size-1 instead of subtracting 1, so the modulo never sees a negative number: with 3
     * notices and index 0, (0+2)%3 gives 2.
     */
    public void showPreviousImage() {
        synchronized (lock) {
            if (notices != null && notices.size() > 1) {
                noticeIndex += notices.size() - 1;
                noticeIndex %= notices.size();

                Notice img = (Notice) notices.get(noticeIndex);
                String path = img.imgUrl;
                LazyImage item = ImageRequestManager.getInstance().getCacheEntry(path);
                if (item != null) {
                    showDrawable(new BitmapDrawable(getResources(), item.getBitmap()), true);
                    notifyFlipChanged();
                }
            }
        }
    }

    /**
     * Loads the drawable into the hidden child first, then switches to it, so that child becomes
     * the one shown. previous picks the overridden showPrevious path, which has its own
     * animations.
     */
    public void showDrawable(Drawable drawable, boolean previous) {
        ImageView v = (ImageView) getNextView();
        v.setImageDrawable(drawable);
        if (previous) {
            showPrevious();
        } else {
            showNext();
        }
    }

    @Override
    public void showPrevious() {
        // Routed through setDisplayedIndex, so stepping back from child 0 wraps to the last child
        // and uses the custom animations.
        setDisplayedIndex(getDisplayedChild() - 1, true);
    }

    /**
     * Any index is accepted: with 2 children, 2 becomes 0 and -1 becomes 1.
     */
    public void setDisplayedIndex(int index, boolean previous) {
        displayedIndex = index;
        if (index >= getChildCount()) {
            displayedIndex = 0;
        } else if (index < 0) {
            displayedIndex = getChildCount() - 1;
        }

        // Focus is sampled before children are hidden, and requested again afterwards if a child
        // had it.
        boolean focused = getFocusedChild() != null;
        applyAnimations(displayedIndex, previous);
        // The switcher's own displayed child follows, with no animation of its own, so that
        // getNextView and showNext start from the child now shown.
        Animation in = getInAnimation(), out = getOutAnimation();
        setInAnimation(null);
        setOutAnimation(null);
        super.setDisplayedChild(displayedIndex);
        setInAnimation(in);
        setOutAnimation(out);
        if (focused) {
            requestFocus(FOCUS_FORWARD);
        }
    }

    private void notifyFlipChanged() {
        if (callback != null) {
            FlipCallback listener = callback;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index bits, so multi-touch events still match the plain action
        // codes.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A finger on the view pauses the auto flip, and lifting or cancelling starts it
                // again. With only one notice, startFlipping just redraws that image.
                stopFlipping();
                Logger.getInstance().debug(TAG, "down, stop flipping");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startFlipping();
                if (action == MotionEvent.ACTION_UP)
                    Logger.getInstance().debug(TAG, "up, begin flipping");
                else {
                    Logger.getInstance().debug(TAG, "cancel, begin flipping");
                }
                break;
        }

        if (gestureDetector != null) {
            if (gestureDetector.onTouchEvent(ev)) {
                // When the detector consumes the event, it is turned into a cancel before the
                // children see it. A fling or tap handled by the listener then does not also act
                // as a normal press.
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // factory for ImageSwitcher
    @Override
    public View makeView() {
        // FIT_CENTER keeps the whole image inside the view with its aspect ratio, and the layout
        // params fill the switcher.
        ImageView i = new ImageView(getContext());
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new ImageSwitcher.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT));
        return i;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // monitor for the device sleeping
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on attach and unregistered on detach. The two calls must stay paired, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        getContext().registerReceiver(screenReceiver, filter);

        // Start flipping right away when configured to start automatically
        if (autoStart) {
            // When autoStart is set, flipping can start here on attach. It only runs once visible
            // and userPresent also hold.
            startFlipping();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Marked not visible before updateRunning2, so a pending flip message is removed when the
        // view leaves the window.
        visible = false;
        // unregister from device sleeping
        getContext().unregisterReceiver(screenReceiver);
        updateRunning2();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any state other than VISIBLE (INVISIBLE or GONE) counts as hidden and pauses flipping.
        visible = visibility == View.VISIBLE;
        updateRunning2();
    }

    /**
     * Start flipping terms. This is a smart operation, meaning that if the view
     * is currently not visible, it will wait until it is visible to actually
     * begin the flipping.
     */
    public void startFlipping() {
        // Only two or more notices set started. With one notice its image is shown and started
        // stays false. With none, nothing happens.
        if (getNoticeCount() > 1) {
            // Begin flipping
            started = true;
            updateRunning2();
        } else if (getNoticeCount() == 1) {
            // A single notice never flips, so its image is just refreshed in place.
            refreshCurrentImage();
        }
    }

    /**
     * Stop flipping terms.
     */
    public void stopFlipping() {
        // Removes any pending flip message, through updateRunning2, even while the view is hidden.
        started = false;
        updateRunning2();
    }

    /**
     * Update the running state of the view.
     */
    private void updateRunning2() {
        // Example: visible and started but the screen went off (userPresent false) gives false, so
        // the pending message is removed.
        boolean shouldBeRunning = visible && started && userPresent;
        // Acts only when the state changes. Repeated starts therefore do not queue extra flip
        // messages.
        if (shouldBeRunning != running) {
            if (shouldBeRunning) {
                refreshCurrentImage();
                // Only one delayed message is posted per change to running. Whatever follows when
                // it arrives is up to the handler.
                Message message = handler.obtainMessage(refreshWhat);
                handler.sendMessageDelayed(message, flipInterval);
            } else {
                // Removes queued flip messages so no flip happens after a pause.
                handler.removeMessages(refreshWhat);
            }
            running = shouldBeRunning;
        }
        Logger.getInstance().debug(TAG, "updateRunning()" + " mVisible=" + visible + ", mStarted=" + started + ", mUserPresent="
                + userPresent + ", mRunning=" + running);
    }

    @Override
    public void setAnimateFirstView(boolean animate) {
        super.setAnimateFirstView(animate);
        // Kept in a field because applyAnimations reads it to decide whether the very first switch
        // animates.
        animateFirstView = animate;
    }

    /**
     * Broadcast receiver that indicates when the device is sleeping or waking,
     * so that we can stop animating when not visible.
     */
    private final BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);

    /**
     * Apply any configured animations to all of the child views.
     */
    private void applyAnimations(int whichChild, boolean previous) {
        // For each child, the chosen one gets an in animation and becomes VISIBLE, and every other
        // child becomes GONE. previous selects the custom animations instead of the standard ones.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);

            // Only the first switch after children appear can skip animation, and only when
            // animateFirstView is false.
            boolean firstAnimation = pendingFirstAnimation && !animateFirstView;
            boolean animate = !firstAnimation;

            if (i == whichChild) {
                if (animate) {
                    // A null animation is skipped, so the child just appears.
                    Animation inAnimation = previous ? getCustomInAnimation() : getInAnimation();
                    if (animate && inAnimation != null) {
                        view.startAnimation(inAnimation);
                    }
                }
                view.setVisibility(View.VISIBLE);
                // Cleared once any child is shown, so every later switch animates.
                pendingFirstAnimation = false;
            } else {
                // The out animation plays only on a child that was visible, so children that were
                // already hidden do not animate out.
                Animation outAnimation = previous ? getCustomOutAnimation() : getOutAnimation();
                if (animate && outAnimation != null && view.getVisibility() == View.VISIBLE) {
                    view.startAnimation(outAnimation);
                } else if (view.getAnimation() == getInAnimation() || view.getAnimation() == getCustomInAnimation()) {
                    view.clearAnimation();
                }
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same visibility rule as applyAnimations, but without animations. refreshCurrentImage uses it
     * to show only the current child.
     */
    private void showOnlyChild(int whichChild) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);

            if (i == whichChild) {
                view.setVisibility(View.VISIBLE);
            } else {
                // Only the standard in animation is cleared here, not the custom one.
                if (view.getAnimation() == getInAnimation()) {
                    view.clearAnimation();
                }
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Emptying the switcher restores the first-show state, so the next child shown follows
        // animateFirstView again.
        displayedIndex = 0;
        pendingFirstAnimation = true;
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        // The state is reset only when the last child is removed. Removing some children keeps it.
        if (getChildCount() == 0) {
            displayedIndex = 0;
            pendingFirstAnimation = true;
        }
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        if (getChildCount() == 0) {
            displayedIndex = 0;
            pendingFirstAnimation = true;
        }
    }

    /**
     * Used for backward steps in place of the standard animations. No setter appears here, and a
     * null value means no animation.
     */
    Animation customInAnimation;
    Animation customOutAnimation;

    public Animation getCustomInAnimation() {
        return customInAnimation;
    }

    public Animation getCustomOutAnimation() {
        return customOutAnimation;
    }

    FlipCallback callback;
    SwitchListener switchListener;
}
