package unnamed;

import android.widget.AbsListView;

import com.quararex.qieke.PageFriendsWithReqAndExh;

import java.util.ArrayList;

public class VisibleItemsScrollListener implements AbsListView.OnScrollListener {
	final PageFriendsWithReqAndExh exhPage;

	public VisibleItemsScrollListener(final PageFriendsWithReqAndExh exhPage) {
		this.exhPage = exhPage;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Visible positions are recomputed only when scrolling stops. For example, first 3 and
		// last 7 gives [3..7].
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int maxVisibleItemPosition = PageFriendsWithReqAndExh.getListView(exhPage)
					.getLastVisiblePosition();
			int minVisibleItemPosition = PageFriendsWithReqAndExh.getListView(exhPage)
					.getFirstVisiblePosition();

			ArrayList<Integer> visiblePositions = new ArrayList<Integer>();
			for (int i = minVisibleItemPosition; i <= maxVisibleItemPosition; i++) {
				// Negative positions, such as -1 when nothing is shown, are left out.
				if (i >= 0) {
					visiblePositions.add(i);
				}
			}

			PageFriendsWithReqAndExh.getAdapter(exhPage).markItemsSelected(visiblePositions);
			PageFriendsWithReqAndExh.getAdapter(exhPage).notifyDataSetChanged();
		}
	}
}
