package unnamed;

import com.quararex.uvanmobile.PageExplore;

/**
 * Tab 0 of PageExplore shows the recommend list, tab 1 the trending list.
 */
public class TabChangeListener implements TabSelectionListener {

    final PageExplore page;

    public TabChangeListener(PageExplore page) {
        this.page = page;
    }

    public void onTabSelected(int index) {
        if (index == 0) {
            page.onRecommendLoaded();
        } else {
            page.onTrendingLoaded();
        }
    }
}
