package unnamed;

import android.view.View;

import com.quararex.qieke.PageFriendsWithReqAndExh;

public class ExhReloadClickListener implements View.OnClickListener {
	final PageFriendsWithReqAndExh exhPage;
	
	public ExhReloadClickListener(final PageFriendsWithReqAndExh exhPage) {
		this.exhPage = exhPage;
	}

	@Override
	public void onClick(View v) {
		// Reload sends message 2. The refresh button sends 100.
		PageFriendsWithReqAndExh.getHandler(exhPage).sendEmptyMessage(2);
	}
}
