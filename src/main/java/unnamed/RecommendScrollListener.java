package unnamed;

import android.widget.AbsListView;

import com.quararex.uvanmobile.PageExplore;

import java.util.ArrayList;

/**
 * When the recommend list stops scrolling, hands the adapter positions now on screen (the list's
 * header row left out) to its adapter, so their icons load.
 */
public class RecommendScrollListener implements AbsListView.OnScrollListener {

    final PageExplore page;

    public RecommendScrollListener(PageExplore page) {
        this.page = page;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int headers = PageExplore.getRecommendList(page).getHeaderViewsCount();
            ArrayList positions = new ArrayList();
            for (int i = view.getFirstVisiblePosition() - headers; i <= view.getLastVisiblePosition() - headers; i++) {
                if (i >= 0) {
                    positions.add(i);
                }
            }
            PageExplore.getRecommendAdapter(page).setPlaceholders(positions);
            PageExplore.getRecommendAdapter(page).notifyDataSetChanged();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
