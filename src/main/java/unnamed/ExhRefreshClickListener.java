package unnamed;

import android.view.View;

import com.quararex.qieke.PageFriendsWithReqAndExh;

public class ExhRefreshClickListener implements View.OnClickListener {
	final PageFriendsWithReqAndExh exhPage;
	
	public ExhRefreshClickListener(final PageFriendsWithReqAndExh exhPage) {
		this.exhPage = exhPage;
	}

	@Override
	public void onClick(View v) {
		// Refresh sends message 100. The reload button sends 2.
		PageFriendsWithReqAndExh.getHandler(exhPage).sendEmptyMessage(100);
	}
}
