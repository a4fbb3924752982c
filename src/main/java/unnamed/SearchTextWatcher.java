package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PageFriendsWithReqAndExh;

public class SearchTextWatcher implements TextWatcher {
	final PageFriendsWithReqAndExh exhPage;
	
	public SearchTextWatcher(final PageFriendsWithReqAndExh exhPage) {
		this.exhPage = exhPage;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The query is read from the page rather than from s. Modes other than 0 and 2 ignore the
		// change.
		String query = PageFriendsWithReqAndExh.getSearchText(exhPage);
		switch (PageFriendsWithReqAndExh.getCurrentTab(exhPage)) {
		case 0: {
			PageFriendsWithReqAndExh.searchFriends(exhPage, query, true);
			break;
		}
		case 2: {
			PageFriendsWithReqAndExh.searchExh(exhPage, query, true);
			break;
		}
		default:
			break;
		}
	}
}
