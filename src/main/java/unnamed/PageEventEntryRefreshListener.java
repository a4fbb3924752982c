/*
 * Refresh button handler that posts message 306 to the event entry page's handler; all refresh
 * work is left to that handler's code for 306.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageEventEntry;

public class PageEventEntryRefreshListener implements View.OnClickListener {
    final PageEventEntry page;
    public PageEventEntryRefreshListener(PageEventEntry page) {
        this.page = page;
    }
    @Override
    public void onClick(View v) {
        PageEventEntry.getHandler(page).sendEmptyMessage(306);
    }
}
