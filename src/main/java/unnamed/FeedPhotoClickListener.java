/*
 * Click handler that opens PagePhotoTranslucent for the page's current dynamic, passing its feed
 * id and venue name.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageFeedsCheckIn;
import com.quararex.qieke.PagePhotoTranslucent;

/**
 * OnClickListener for large images in feed.
 * 
 *
 */
public class FeedPhotoClickListener implements View.OnClickListener {

    final PageFeedsCheckIn page;

    public FeedPhotoClickListener(PageFeedsCheckIn page) {
        this.page=page;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(page,PagePhotoTranslucent.class);
        intent.putExtra("com.quararex.qieke.feed_id", PageFeedsCheckIn.getDynamic(page).feedId);
        intent.putExtra("venue_name", PageFeedsCheckIn.getDynamic(page).poiName);
        intent.putExtra("PAGE_COME_FROM", 3); 
        // The activity is started for a result, and 9 is the request code the page receives back
        // in onActivityResult.
        page.startActivityForResult( intent,9); 
    }

}
