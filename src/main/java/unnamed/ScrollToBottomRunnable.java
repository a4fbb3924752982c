/*
 * Scrolls a view so the bottom of its content is visible.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageValidateCode;

/**
 * 将滚动视图滚动到内容的最底端。
 */

public class ScrollToBottomRunnable implements Runnable {
    public ScrollToBottomRunnable(PageValidateCode t, View scroll, View content) {
        activity = t;
        scrollView = scroll;
        contentView = content;
    }

    final PageValidateCode activity;
    final View scrollView;
    final View contentView;

    @Override
    public void run() {
        if (scrollView != null && contentView != null) {
            // The offset is the content's measured height minus the view's height, floored at
            // zero. Content 1200 high in an 800 high view scrolls to 400, and content shorter than
            // the view stays at 0.
            int diff = contentView.getMeasuredHeight() - scrollView.getHeight();
            if (diff < 0) {
                diff = 0;
            }
            scrollView.scrollTo(0, diff);
        }
    }
}
