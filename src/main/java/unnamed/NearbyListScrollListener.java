package unnamed;

import android.widget.AbsListView;

import com.quararex.uvanmobile.PageWantToDo;

import java.util.ArrayList;

/**
 * PageWantToDo's nearby list: once scrolling stops the rows on screen load their images.
 */
public class NearbyListScrollListener implements AbsListView.OnScrollListener {

    final PageWantToDo page;

    public NearbyListScrollListener(PageWantToDo page) {
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            ArrayList<Integer> positions = new ArrayList<Integer>();
            for (int i = view.getFirstVisiblePosition(); i <= view.getLastVisiblePosition(); i++) {
                positions.add(i);
            }
            PageWantToDo.getNearbyAdapter(page).setLoadedIds(positions);
            PageWantToDo.getNearbyAdapter(page).notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
