package unnamed;

import com.quararex.qieke.PageFriendsWithReqAndExh;

public class FilterSelectionListener implements TabSelectionListener {
	final PageFriendsWithReqAndExh exhPage;
	
	public FilterSelectionListener(final PageFriendsWithReqAndExh exhPage) {
		this.exhPage = exhPage;
	}
	
	@Override
	public void onTabSelected(int index) {
		// In filter type 2, tab 0 selects 1 and any other tab selects 2. Otherwise the tab index
		// becomes the filter type.
		if (PageFriendsWithReqAndExh.getFilterType(exhPage) == 2) {
			if (index == 0) {
				PageFriendsWithReqAndExh.setFilterType(exhPage, 1);
			} else {
				PageFriendsWithReqAndExh.setFilterType(exhPage, 2);
			}
		} else {
			PageFriendsWithReqAndExh.setFilterType(exhPage, index);
		}
		
		PageFriendsWithReqAndExh.refreshList(exhPage, true);
	}
}
