/*
 * Hides the page's index view only if the list is idle (scroll state 0) when this runs, so a
 * scroll that resumed during the delay keeps the view visible.
 */
package unnamed;

import android.view.View;
import com.quararex.qieke.PageReportSafety;

public class HideViewRunnable implements Runnable {
    final PageReportSafety page;

    public HideViewRunnable(PageReportSafety page) {
        this.page = page;
    }

    public void run() {
        if(PageReportSafety.getScrollState(this.page) == 0) {
            PageReportSafety.getIndexView(this.page).setVisibility(View.GONE);
        }
    }

}
