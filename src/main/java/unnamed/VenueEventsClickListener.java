/*
 * On tap, logs a Venue_Events click statistic and then opens the venue's events. With no event URL
 * it opens the native event list for the venue's poiId; otherwise it shows the event URL in the
 * web view page.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PagePoiEventList;
import com.quararex.qieke.PageVenue;
import com.quararex.qieke.PageWebView;
import com.quararex.qieke.basetype.Venue;

public class VenueEventsClickListener implements View.OnClickListener {

    final PageVenue pageVenue;
    final Venue venue;

    public VenueEventsClickListener(PageVenue pageVenue, Venue venue) {
        this.pageVenue = pageVenue;
        this.venue = venue;
    }

    @Override
    public void onClick(View v) {
        PageVenue.logStatClick(pageVenue, "Button", "Click", "Venue_Events", 0);

        // isEmpty counts both null and zero-length as empty, so either goes to PagePoiEventList;
        // venue.eventInfo itself must be non-null.
        if (TextUtils.isEmpty(venue.eventInfo.eventUrl)) {
            Intent intent = new Intent(v.getContext(), PagePoiEventList.class);
            Bundle bundle = new Bundle();
            bundle.putInt("page_poi_event_list_poi_id", venue.poiId);
            intent.putExtras(bundle);
            pageVenue.startActivity(intent);
        } else {
            Intent intent1 = new Intent(v.getContext(), PageWebView.class);
            // As in VenueActionClickListener, the URL is wrapped by getSessionPageUrl with the
            // short version name before it is sent.
            intent1.putExtra(
                    "com.quararex.uvanmobile.PageWebView.INTENT_EXTRA_URL",
                    QKApiUtil.getSessionPageUrl(venue.eventInfo.eventUrl,
                            ScreenUtil.getShortVersionName(pageVenue.getApplication())));
            pageVenue.startActivity(intent1);
        }

    }
}
