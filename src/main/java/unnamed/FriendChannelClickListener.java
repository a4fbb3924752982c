/*
 * Click handler bound to one friend channel. It opens PageFriendsList for the current user's own
 * friends, limited to this channel's id and titled with its title, with the banner hidden.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFriendChannel;
import com.quararex.qieke.PageFriendsList;
import com.quararex.qieke.basetype.User;

/**
 * OnClickListener for buttons within PageFriendChannel, to open the
 * friends list of a channel.
 * 
 *
 */
public class FriendChannelClickListener implements View.OnClickListener {

    final PageFriendChannel channel;
    final int channelId;
    final String channelTitle;

    public FriendChannelClickListener(PageFriendChannel channel, int channelId, String channelTitle) {
        this.channel=channel;
        this.channelId=channelId;
        this.channelTitle=channelTitle;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The application context only names the target class; the activity itself starts the
        // intent, so no new-task flag is needed.
        intent.setClass(channel.getApplicationContext(), PageFriendsList.class);
        intent.putExtra("USERID", User.getCurrentUserId());
        // Extra keys are matched as exact strings, so these prefixes must stay exactly as written
        // for the receiver to find the values.
        intent.putExtra("com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_WHOSE", "mine");
        intent.putExtra("com.quararex.qieke.PageFriendsList.showBanner", false);
        intent.putExtra("com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_CHANNEL_ID", channelId);
        intent.putExtra("com.quararex.uvanmobile.PageFriendsList.INTENT_EXTRA_TITLE", channelTitle);
        channel.startActivity(intent);
    }
}
