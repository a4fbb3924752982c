package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageSendComment;
import com.quararex.uvanmobile.PageFriendsCheckinDetails;

/**
 * The comment button of PageFriendsCheckinDetails: opens the comment editor for the feed; the new
 * comment comes back under request code 12.
 */
public class AddCommentClickListener implements View.OnClickListener {

    final PageFriendsCheckinDetails page;

    public AddCommentClickListener(PageFriendsCheckinDetails page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(page, PageSendComment.class);
        intent.putExtra("DYNAMIC", PageFriendsCheckinDetails.getFeed(page));
        page.startActivityForResult(intent, 12);
    }
}
