package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.quararex.qieke.PageRequestList;

public class FilterTextWatcher implements TextWatcher {
	final PageRequestList requestPage;
	
	public FilterTextWatcher(final PageRequestList requestPage) {
		this.requestPage = requestPage;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The list is filtered by the text in the page's filter box.
		PageRequestList.applyFilter(requestPage, PageRequestList.getFilterText(requestPage));
	}
}
