package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PagePhotoTranslucent;
import com.quararex.qieke.PageUploadPhoto;
import com.quararex.uvanmobile.PageAddTip;
import com.quararex.uvanmobile.PageFriendsCheckinDetails;

/**
 * The add-photo button of PageFriendsCheckinDetails and of PageAddTip. On a feed it picks a photo
 * to add to the feed (the result comes back under request code 9). On a tip it picks the tip's
 * photo, or opens the chosen one again, for the page to read from the cache when it resumes.
 */
public class AddPhotoClickListener implements View.OnClickListener {

    final PageFriendsCheckinDetails feedPage;
    final PageAddTip tipPage;

    public AddPhotoClickListener(PageFriendsCheckinDetails page) {
        this.feedPage = page;
        this.tipPage = null;
    }

    public AddPhotoClickListener(PageAddTip page) {
        this.feedPage = null;
        this.tipPage = page;
    }

    @Override
    public void onClick(View v) {
        if (feedPage != null) {
            Intent intent = new Intent(feedPage, PagePhotoTranslucent.class);
            intent.putExtra("com.quararex.qieke.feed_id", PageFriendsCheckinDetails.getFeed(feedPage).feedId);
            intent.putExtra("venue_name", PageFriendsCheckinDetails.getFeed(feedPage).poiName);
            intent.putExtra("PAGE_COME_FROM", 3);
            feedPage.startActivityForResult(intent, 9);
        } else if (PageAddTip.getBitmap(tipPage) == null) {
            Intent intent = new Intent(tipPage, PagePhotoTranslucent.class);
            intent.putExtra("venue_id", PageAddTip.getPoiId(tipPage));
            intent.putExtra("venue_name", PageAddTip.getPoiName(tipPage));
            intent.putExtra("PAGE_COME_FROM", 2);
            tipPage.startActivity(intent);
        } else {
            Intent intent = new Intent(tipPage, PageUploadPhoto.class);
            intent.putExtra("venue_id", String.valueOf(PageAddTip.getPoiId(tipPage)));
            intent.putExtra("venue_name", PageAddTip.getPoiName(tipPage));
            intent.putExtra("PAGE_COME_FROM", 2);
            tipPage.startActivity(intent);
        }
    }
}
