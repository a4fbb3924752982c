package unnamed;

import com.quararex.qieke.PageMall;

public class MallActionCallback implements ActionCallback {
	final PageMall page;

	public MallActionCallback(PageMall page) {
		this.page = page;
	}

	@Override
	public void onAction() {
		// The action returns the user to the main activity.
		ScreenUtil.startMainActivity(page);
	}
}
