package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageMe;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.Dynamic;
import com.quararex.uvanmobile.PageFriendsCheckinDetails;

/**
 * The author's avatar and name on PageFriendsCheckinDetails: open the author's page, PageMe for
 * the current user's own feed, else PageOtherUser.
 */
public class UserNameClickListener implements View.OnClickListener {

    final PageFriendsCheckinDetails page;

    public UserNameClickListener(PageFriendsCheckinDetails page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        Dynamic feed = PageFriendsCheckinDetails.getFeed(page);
        Intent intent = new Intent(page, feed.userId == Settings.getUserId() ? PageMe.class : PageOtherUser.class);
        intent.putExtra("USERID", feed.userId);
        intent.putExtra("USERNAME", feed.nickName);
        if (!TextUtils.isEmpty(feed.icon35)) {
            intent.putExtra("USERICON35", feed.icon35);
        }
        page.startActivity(intent);
    }
}
