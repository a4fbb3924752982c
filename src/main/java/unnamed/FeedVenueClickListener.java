package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.Dynamic;
import com.quararex.qieke.basetype.POI;
import com.quararex.uvanmobile.PageFriendsCheckinDetails;

/**
 * The venue name on PageFriendsCheckinDetails: opens the venue of the feed.
 */
public class FeedVenueClickListener implements View.OnClickListener {

    final PageFriendsCheckinDetails page;

    public FeedVenueClickListener(PageFriendsCheckinDetails page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        Dynamic feed = PageFriendsCheckinDetails.getFeed(page);
        POI poi = new POI();
        poi.poiId = feed.poiId;
        poi.poiName = feed.poiName;
        poi.address = feed.address;
        poi.isMall = feed.isMall;
        PoiUtils.startVenueActivity(page, poi);
    }
}
