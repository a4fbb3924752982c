package unnamed;

import android.view.View;

import com.quararex.qieke.PageMall;

public class MallTertiaryClickListener implements View.OnClickListener {
	final PageMall page;

	public MallTertiaryClickListener(PageMall page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Opens the error report for the mall.
		PageMall.openFeedback(page);
	}
}
