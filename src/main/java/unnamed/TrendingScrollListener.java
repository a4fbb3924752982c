package unnamed;

import android.widget.AbsListView;

import com.quararex.uvanmobile.PageExplore;

import java.util.ArrayList;

/**
 * When the trending list stops scrolling, hands the positions now on screen to its adapter, so
 * their icons load.
 */
public class TrendingScrollListener implements AbsListView.OnScrollListener {

    final PageExplore page;

    public TrendingScrollListener(PageExplore page) {
        this.page = page;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            ArrayList positions = new ArrayList();
            for (int i = view.getFirstVisiblePosition(); i <= view.getLastVisiblePosition(); i++) {
                if (i >= 0) {
                    positions.add(i);
                }
            }
            PageExplore.getTrendingAdapter(page).setPlaceholders(positions);
            PageExplore.getTrendingAdapter(page).notifyDataSetChanged();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
