package unnamed;

import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quararex.qieke.PageMainTabGroup;

/**
 * Switches between the two workspace pages on horizontal flings, only when special types exist.
 */
public class TabGroupFlingListener extends GestureDetector.SimpleOnGestureListener {

    // Default thresholds, recalculated from the screen width in the constructor
    private static int minSwipeX = 120;
    private static int maxSwipeY = 250;
    private static int minVelocity = 200;
    private PageMainTabGroup tabGroup;

    public TabGroupFlingListener(PageMainTabGroup tabGroup) {
        this.tabGroup = tabGroup;

        DisplayMetrics dm = this.tabGroup.getApplicationContext().getResources().getDisplayMetrics();
        
        // Thresholds scale with screen width: at 480 px, a 160 px swipe, 240 px vertical limit and
        // 200 velocity threshold. They are static, so the latest constructor sets them for every
        // instance.
        minSwipeX = dm.widthPixels / 3;
        maxSwipeY = dm.widthPixels / 2;
        minVelocity = (minSwipeX + maxSwipeY)/2;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Any exception is logged and the fling ignored.
        try {
            if (tabGroup.isSortReady()) {
                // if the vertical distance exceeds maxSwipeY, the fling went
                // along the vertical axis and was not a swipe left/right.
                if (Math.abs(e1.getY() - e2.getY()) > maxSwipeY) {
                    return false;
                }
                // when velocityX/Y > first param, means user is dragging like
                // a slide action
                if (e1.getX() - e2.getX() > minSwipeX && Math.abs(velocityX) > minVelocity) {
                    Logger.getInstance().debug("test ", "right");
                    // Finger moved left, so page 1 is shown; moving right shows page 0.
                    PageMainTabGroup.getWorkspace(tabGroup).snapToScreen(1);
                } else if (e2.getX() - e1.getX() > minSwipeX && Math.abs(velocityX) > minVelocity) {
                    Logger.getInstance().debug("test ", "left");
                    PageMainTabGroup.getWorkspace(tabGroup).snapToScreen(0);
                }
            }
        } catch (Exception e) {
            Logger.getInstance().debug(PageMainTabGroup.getLogTag(),
                    "onFling is wrong!------\n" + e.getMessage());
        }
        // Always false, leaving the fling unconsumed.
        return false;
    }
}
