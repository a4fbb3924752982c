/*
 * Opens the special list for a tapped special. It logs a statistic when the page came from a
 * direct push. It then has SpecialNavigator build the intent from this special and the venue's
 * specials, and adds the page's venue id.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageVenue;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.basetype.Venue;

public class VenueSpecialClickListener implements View.OnClickListener {
    final PageVenue pageVenue;
    final Special special;

    public VenueSpecialClickListener(PageVenue pageVenue, Special special) {
        this.pageVenue = pageVenue;
        this.special = special;
    }

    @Override
    public void onClick(View v) {
        if(PageVenue.isFromDirectPush(pageVenue)) {
            PageVenue.logStatSpecial(pageVenue, "Button", "Click", "DirectPush_Venue_To_Special", 0);
        }

        Venue venueDetail = PageVenue.getTaskManager(pageVenue).getVenue();

        // Before the venue is loaded getVenue() is null and the tap is ignored, apart from the
        // statistic.
        if (venueDetail != null) {
            Intent intent = SpecialNavigator.buildSpecialListIntent(pageVenue, special, venueDetail.specials);
            intent.putExtra("venue_id", PageVenue.getVenueId(pageVenue));
            if (PageVenue.getJumpFrom(pageVenue) == 1) {
                intent.putExtra("show_special_push_feedback", true);
            }

            pageVenue.startActivity(intent);
        }
    }
}
