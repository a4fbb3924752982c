package unnamed;

import android.widget.AbsListView;
import android.widget.ListView;

import com.quararex.uvanmobile.PageAddFriendsToContacts;

import java.util.ArrayList;

/**
 * Tells the adapter of PageAddFriendsToContacts's list of friends in the contacts which rows are on
 * screen once scrolling stops, so their avatars load (the header row is not counted).
 */
public class RecentScrollListener implements AbsListView.OnScrollListener {

    final PageAddFriendsToContacts page;

    public RecentScrollListener(PageAddFriendsToContacts page) {
        this.page = page;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            int headers = ((ListView) view).getHeaderViewsCount();
            ArrayList visible = new ArrayList();
            for (int i = view.getFirstVisiblePosition(); i <= view.getLastVisiblePosition(); i++) {
                if (i >= headers) {
                    visible.add(Integer.valueOf(i - headers));
                }
            }
            PageAddFriendsToContacts.getRecentAdapter(page).setLoadedIds(visible);
            PageAddFriendsToContacts.getRecentAdapter(page).notifyDataSetChanged();
        }
    }
}
