/*
 * Scroll listener for the add-friends list: each time scrolling stops, it gives the adapter the
 * positions now on screen and refreshes the adapter.
 */
package unnamed;

import android.widget.AbsListView;

import com.quararex.qieke.PageAddFriends;

import java.util.ArrayList;

public class PageAddFriendsScrollListener implements AbsListView.OnScrollListener {
    final PageAddFriends friends;

    public PageAddFriendsScrollListener(PageAddFriends pageAddFriends) {
        this.friends = pageAddFriends;
    }

    @Override
    public void onScroll(AbsListView absListView, int arg0, int arg1, int arg2) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is SCROLL_STATE_IDLE; the touch-scroll and fling states are ignored.
        if (scrollState == 0) {
            int index = view.getFirstVisiblePosition();
            int end = view.getLastVisiblePosition();
            ArrayList<Integer> arg = new ArrayList();
            // Positions are inclusive, so first 3 and last 7 give [3, 4, 5, 6, 7]; with no child
            // views, last is first - 1 and the list is empty.
            while (index <= end) {
                arg.add(Integer.valueOf(index));
                index++;
            }
            // Nothing happens while the page has no adapter.
            if (PageAddFriends.getAdapter(this.friends) != null) {
                PageAddFriends.getAdapter(this.friends).setLoadedIds(arg);
                PageAddFriends.getAdapter(this.friends).notifyDataSetChanged();
            }
        }
    }
}
