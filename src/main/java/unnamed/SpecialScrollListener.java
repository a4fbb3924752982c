package unnamed;

import android.widget.AbsListView;

import com.quararex.uvanmobile.PageSpecialList;

import java.util.ArrayList;

/**
 * Once the specials list stops scrolling, its rows on screen load their images.
 */
public class SpecialScrollListener implements AbsListView.OnScrollListener {

    final PageSpecialList page;

    public SpecialScrollListener(PageSpecialList page) {
        this.page = page;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int first = PageSpecialList.getSpecialsListView(page).getFirstVisiblePosition();
            int last = PageSpecialList.getSpecialsListView(page).getLastVisiblePosition();
            ArrayList<Integer> positions = new ArrayList<Integer>();
            for (int i = first; i <= last; i++) {
                if (i >= 0) {
                    positions.add(i);
                }
            }
            PageSpecialList.getSpecialsAdapter(page).setLoadedIds(positions);
            PageSpecialList.getSpecialsAdapter(page).notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
