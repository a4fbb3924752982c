/*
 * Gesture listener that lets a horizontal swipe on the image switcher step to the next or previous
 * image, and lets a confirmed single tap trigger the switcher's notifySwitch. A drag can switch
 * while it is still scrolling; the gesture's down time is then recorded, so later scroll and fling
 * callbacks for the same touch are ignored and each gesture switches at most once.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quararex.qieke.widget.ImageNoticeSwitcher;

public class ImageNoticeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private MotionEvent lastScrollEvent;
    /**
     * -1 never matches a real down time, so the first gesture is never treated as already handled.
     */
    private long lastScrollDownTime = -1L;
    final ImageNoticeSwitcher switcher;

    public ImageNoticeGestureListener(ImageNoticeSwitcher imageNoticeSwitcher) {
        this(imageNoticeSwitcher, (byte) 0);
    }

    private ImageNoticeGestureListener(ImageNoticeSwitcher imageNoticeSwitcher, byte unused) {
        this.lastScrollEvent = null;
        this.switcher = imageNoticeSwitcher;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Action 2 is ACTION_MOVE; events from a gesture that has already switched are rejected by
        // matching its down time.
        if (e2.getAction() != 2 || e1.getDownTime() == this.lastScrollDownTime) {
            return false;
        }
        float deltaX = e1.getX() - e2.getX();
        float deltaY = e1.getY() - e2.getY();
        // Needs more than 80 px of horizontal travel and more horizontal than vertical travel; for
        // example dx 100, dy 40 passes, while dx 100, dy 120 does not.
        if (!(Math.abs(deltaX) > 80.0f && Math.abs(deltaX) > Math.abs(deltaY))) {
            return false;
        }
        this.lastScrollEvent = e1;
        // Recording the down time blocks the rest of this drag and its fling from switching again.
        this.lastScrollDownTime = e1.getDownTime();
        // Positive deltaX means the finger moved left, for example from x 300 to x 200, which
        // shows the next image.
        if (deltaX > 0.0f) {
            Logger.getInstance().debug(ImageNoticeSwitcher.getLogTag(), "scroll right to left");
            this.switcher.showNextImage();
        } else {
            Logger.getInstance().debug(ImageNoticeSwitcher.getLogTag(), "scroll left to right");
            this.switcher.showPreviousImage();
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            // Flings that move more than 250 px vertically, or whose drag already switched, are ignored.
            if (e1.getDownTime() != this.lastScrollDownTime && !(Math.abs(e1.getY() - e2.getY()) > 250.0f)) {
                // Needs 80 px of travel and more than 200 px/s of horizontal speed; the sign of
                // the travel picks the direction.
                if (e1.getX() - e2.getX() > 80.0f && Math.abs(velocityX) > 200.0f) {
                    Logger.getInstance().debug(ImageNoticeSwitcher.getLogTag(), "right to left");
                    this.switcher.showNextImage();
                    result = true;
                } else if (e2.getX() - e1.getX() > 80.0f && Math.abs(velocityX) > 200.0f) {
                    Logger.getInstance().debug(ImageNoticeSwitcher.getLogTag(), "left to right");
                    this.switcher.showPreviousImage();
                    result = true;
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the fling is reported as unhandled.
            Logger.getInstance().error(ImageNoticeSwitcher.getLogTag(), "onFling is wrong!------\n" + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Returning true consumes the tap.
        ImageNoticeSwitcher.notifySwitch(this.switcher);
        return true;
    }
}
