package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.uvanmobile.PageFriendsCheckinDetails;

/**
 * Handler callback of PageFriendsCheckinDetails: 0 (refresh) loads the comments again from the
 * first page, 200 (the list reached its end) loads the next page.
 */
public class RefreshCallback implements Handler.Callback {

    final PageFriendsCheckinDetails page;

    public RefreshCallback(PageFriendsCheckinDetails page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            PageFriendsCheckinDetails.setPageIndex(0);
            PageFriendsCheckinDetails.getCommentController(page).loadFeeds();
            return true;
        case 200:
            PageFriendsCheckinDetails.getCommentController(page).loadFeeds();
            return true;
        default:
            return false;
        }
    }
}
