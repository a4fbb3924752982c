package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageAddFriends;
import com.quararex.qieke.PageFriendsWithReqAndExh;

public class OpenAddFriendsClickListener implements View.OnClickListener {
	final PageFriendsWithReqAndExh exhPage;
	
	public OpenAddFriendsClickListener(final PageFriendsWithReqAndExh exhPage) {
		this.exhPage = exhPage;
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent(exhPage.getApplicationContext(), PageAddFriends.class);
		// Type 2 is passed as an int extra under this exact key.
		intent.putExtra("com.quararex.qieke.pageaddfriends.type", 2);
		exhPage.startActivity(intent);
	}
}
