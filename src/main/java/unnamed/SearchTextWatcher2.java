package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PageFriendsList;

public class SearchTextWatcher2 implements TextWatcher {
	final PageFriendsList listPage;
	
	public SearchTextWatcher2(final PageFriendsList listPage) {
		this.listPage = listPage;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The list is filtered by the text in the page's search box.
		PageFriendsList.applyFilter(listPage, PageFriendsList.searchTextOf(listPage));
	}
}
