/*
 * Keeps the floating index label of the safety-report contact list in step with scrolling. While
 * the list moves, the label shows the heading of the first visible entry, and it is hidden shortly
 * after the list stops.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

import com.quararex.qieke.PageReportSafety;
import com.quararex.uvanmobile.R;

public class ReportSafetyScrollListener implements AbsListView.OnScrollListener {
    final PageReportSafety page;

    public ReportSafetyScrollListener(PageReportSafety page) {
        this.page = page;
    }

    /**
     * start is the first visible position. Logged-in entries, which LoadContactsTask puts first,
     * share one relatives heading; the other entries show getSessionId().
     */
    public void onScroll(AbsListView view, int start, int total, int index) {
        if(PageReportSafety.getContacts(this.page) != null && PageReportSafety.getContacts(this.page).size() > 0) {
            if(((AuthInfo) PageReportSafety.getContacts(this.page).get(start)).isLoggedIn()) {
                PageReportSafety.getIndexView(this.page).setText(R.string.report_safety_title_relatives_initial);
            }
            else {
                PageReportSafety.getIndexView(this.page).setText(((AuthInfo) PageReportSafety.getContacts(this.page).get(start)).getSessionId());
            }
        }
    }

    /**
     * When the list goes idle, any pending hide is removed before a new one is posted, so only the
     * 1500 ms delay from the last stop counts. While the list moves, the label shows only away
     * from both ends: with 20 contacts, positions 5–12 visible shows it, while 0–7 or 12–19 hides
     * it.
     */
    public void onScrollStateChanged(AbsListView view, int state) {
        PageReportSafety.setScrollState(this.page, state);
        if(state == 0) {
            PageReportSafety.getHandler(this.page).removeCallbacks(PageReportSafety.getHideRunnable(this.page));
            PageReportSafety.getHandler(this.page).postDelayed(PageReportSafety.getHideRunnable(this.page), 1500);
        }
        else if(view.getFirstVisiblePosition() != 0 && view.getLastVisiblePosition() != PageReportSafety.getContacts(this.page).size() - 1) {
            PageReportSafety.getIndexView(this.page).setVisibility(View.VISIBLE);
        }
        else {
            PageReportSafety.getIndexView(this.page).setVisibility(View.GONE);
        }
    }

}
