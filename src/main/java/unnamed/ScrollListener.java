package unnamed;

import android.widget.AbsListView;
import android.widget.ListView;

import com.quararex.uvanmobile.PageVenueTodo;

import java.util.ArrayList;

/**
 * PageVenueTodo's list: once scrolling stops the rows on screen load their images; reaching the
 * last row loads the next page while the server reports more.
 */
public class ScrollListener implements AbsListView.OnScrollListener {

    final PageVenueTodo activity;
    final ListView list;
    final TipItemAdapter adapter;

    public ScrollListener(PageVenueTodo activity, ListView list, TipItemAdapter adapter) {
        this.activity = activity;
        this.list = list;
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            ArrayList<Integer> positions = new ArrayList<Integer>();
            for (int i = list.getFirstVisiblePosition(); i <= list.getLastVisiblePosition(); i++) {
                positions.add(i);
            }
            adapter.setLoadedIds(positions);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount
                && PageVenueTodo.getLoadingFlag(activity)[0]) {
            PageVenueTodo.getTodoData(activity).load();
        }
    }
}
