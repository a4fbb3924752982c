package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFriendsList;
import com.quararex.qieke.PageFriendsWithReqAndExh;
import com.quararex.qieke.basetype.User;

public class OpenFriendsListClickListener implements View.OnClickListener {
	final PageFriendsWithReqAndExh exhPage;
	final int channelId;
	final String title;
	
	public OpenFriendsListClickListener(final PageFriendsWithReqAndExh exhPage, final int channelId, final String title) {
		this.exhPage = exhPage;
		this.channelId = channelId;
		this.title = title;
	}

	@Override
	public void onClick(View v) {
		// Opens the current user's own friend list for one channel. The extra keys mix two
		// prefixes and must match exactly as written.
		final Intent intent = new Intent();
		intent.setClass(exhPage.getApplicationContext(), PageFriendsList.class);
		intent.putExtra("USERID", User.getCurrentUserId());
		intent.putExtra("com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_WHOSE", "mine");
		// The banner is turned off for this entry point.
		intent.putExtra("com.quararex.qieke.PageFriendsList.showBanner", false);
		intent.putExtra("com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_CHANNEL_ID", channelId);
		intent.putExtra("com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_TITLE", title);
		exhPage.startActivity(intent);
	}
}
