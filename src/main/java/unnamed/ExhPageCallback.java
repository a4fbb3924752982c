package unnamed;

import android.content.Context;

import com.quararex.qieke.PageFriendsWithReqAndExh;

public class ExhPageCallback implements ActionCallback {
	final PageFriendsWithReqAndExh exhPage;
	
	public ExhPageCallback(final PageFriendsWithReqAndExh exhPage) {
		this.exhPage = exhPage;
	}
	
	@Override
	public void onAction() {
		// The page is used as the Context for starting the main activity.
		ScreenUtil.startMainActivity((Context) exhPage);
	}
}
