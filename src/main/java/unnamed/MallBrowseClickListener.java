package unnamed;

import android.view.View;

import com.quararex.qieke.PageMall;

public class MallBrowseClickListener implements View.OnClickListener {
	final PageMall page;

	public MallBrowseClickListener(PageMall page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Opens the share page for the mall.
		PageMall.openShare(page);
	}
}
