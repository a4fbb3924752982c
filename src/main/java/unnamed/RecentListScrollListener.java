package unnamed;

import android.widget.AbsListView;

import com.quararex.uvanmobile.PageWantToDo;

import java.util.ArrayList;

/**
 * PageWantToDo's recent list: once scrolling stops the rows on screen load their images;
 * reaching the last row loads the next page while the server reports more.
 */
public class RecentListScrollListener implements AbsListView.OnScrollListener {

    final PageWantToDo page;

    public RecentListScrollListener(PageWantToDo page) {
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            ArrayList<Integer> positions = new ArrayList<Integer>();
            for (int i = view.getFirstVisiblePosition(); i <= view.getLastVisiblePosition(); i++) {
                positions.add(i);
            }
            PageWantToDo.getRecentAdapter(page).setLoadedIds(positions);
            PageWantToDo.getRecentAdapter(page).notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount
                && PageWantToDo.getRecentLoadingFlag(page)[0]) {
            PageWantToDo.getRefreshHelper(page).load(0);
        }
    }
}
