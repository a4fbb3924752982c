package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpeDetailNew;

public class SpecialDetailRefreshClickListener implements View.OnClickListener {
	final PageSpeDetailNew page;

	public SpecialDetailRefreshClickListener(PageSpeDetailNew psdn) {
		this.page = psdn;
	}

	@Override
	public void onClick(View v) {
		// Delegates entirely to the page's share action and keeps no state here.
		PageSpeDetailNew.shareSpecial(page);
	}
}
