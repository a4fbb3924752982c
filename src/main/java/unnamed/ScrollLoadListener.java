package unnamed;

import android.widget.AbsListView;
import android.widget.ListView;

import com.quararex.uvanmobile.LoadableListActivity;

import java.util.ArrayList;

/**
 * When a list stops scrolling, hands the positions now on screen to its adapter and rebinds the
 * rows, so they load their images.
 */
public class ScrollLoadListener implements AbsListView.OnScrollListener {

    final ListView listView;
    final ListItemsAdapter adapter;

    public ScrollLoadListener(LoadableListActivity activity, ListView listView, ListItemsAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            ArrayList<Integer> positions = new ArrayList<Integer>();
            for (int i = listView.getFirstVisiblePosition(); i <= listView.getLastVisiblePosition(); i++) {
                if (i >= 0) {
                    positions.add(i);
                }
            }
            adapter.setItems(positions);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
