package unnamed;

import com.quararex.uvanmobile.PageTipList;

/**
 * Tabs of PageTipList: tab 0 shows the recent tips, tab 1 the popular ones (loaded when empty).
 */
public class TabSwitchListener implements TabSelectionListener {

    final PageTipList page;

    public TabSwitchListener(PageTipList page) {
        this.page = page;
    }

    @Override
    public void onTabSelected(int i) {
        PageTipList.setShowingRecent(page, i == 0);
        PageTipList.refreshActiveList(page);
    }
}
