package unnamed;

import android.view.View;

import com.quararex.qieke.PageMall;

public class MallReloadClickListener implements View.OnClickListener {
	final PageMall page;

	public MallReloadClickListener(PageMall page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Message 1 follows the mall, or unfollows it when already followed.
		PageMall.getHandler(page).sendEmptyMessage(1);
	}
}
