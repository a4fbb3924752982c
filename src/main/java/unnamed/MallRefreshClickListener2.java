package unnamed;

import android.view.View;

import com.quararex.qieke.PageMall;

public class MallRefreshClickListener2 implements View.OnClickListener {
	final PageMall page;

	public MallRefreshClickListener2(PageMall page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		// Message 0 reloads the mall's venue.
		PageMall.getHandler(page).sendEmptyMessage(0);
	}
}
