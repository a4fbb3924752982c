package unnamed;

import android.view.View;

import com.quararex.uvanmobile.PageWantToDo;

/**
 * Tabs of PageWantToDo: tab 0 shows the recent list, tab 1 the nearby one; an empty list is
 * loaded (message 2).
 */
public class WantToDoTabListener implements TabSelectionListener {

    final PageWantToDo page;

    public WantToDoTabListener(PageWantToDo page) {
        this.page = page;
    }

    @Override
    public void onTabSelected(int i) {
        PageWantToDo.currentTab = i;
        PageWantToDo.getEmptyLayout(page).setVisibility(View.GONE);
        if (i == 0) {
            PageWantToDo.getRecentListView(page).setVisibility(View.VISIBLE);
            PageWantToDo.getNearbyListView(page).setVisibility(View.GONE);
            if (PageWantToDo.getRecentItems(page).isEmpty()) {
                PageWantToDo.getHandler(page).sendEmptyMessage(2);
            }
        } else {
            PageWantToDo.getNearbyListView(page).setVisibility(View.VISIBLE);
            PageWantToDo.getRecentListView(page).setVisibility(View.GONE);
            if (PageWantToDo.getNearbyItems(page).isEmpty()) {
                PageWantToDo.getHandler(page).sendEmptyMessage(2);
            }
        }
    }
}
