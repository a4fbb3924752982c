/*
 * On tap, opens the profile of the venue's lord. If the lord's userId equals the current user's id
 * it opens PageMe, otherwise PageOtherUser. Both pages get the id and nickname under USERID and
 * USERNAME.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMe;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.PageVenue;
import com.quararex.qieke.basetype.User;

public class VenueOwnerClickListener implements View.OnClickListener {

    final PageVenue pageVenue;

    public VenueOwnerClickListener(PageVenue pageVenue) {
        this.pageVenue = pageVenue;
    }

    @Override

    public void onClick(View v) {
        // The venue and its lord must be non-null; each read goes through the task manager, so the
        // values are those held at tap time.
        if (PageVenue.getTaskManager(pageVenue).getVenue().lord.userId == User.getCurrentUserId()) {
            Intent intent = new Intent(pageVenue, PageMe.class);
            intent.putExtra("USERID", PageVenue.getTaskManager(pageVenue).getVenue().lord.userId);
            intent.putExtra("USERNAME", PageVenue.getTaskManager(pageVenue).getVenue().lord.nickName);
            pageVenue.startActivity(intent);
        } else {
            Intent intent = new Intent(pageVenue, PageOtherUser.class);
            intent.putExtra("USERID", PageVenue.getTaskManager(pageVenue).getVenue().lord.userId);
            intent.putExtra("USERNAME", PageVenue.getTaskManager(pageVenue).getVenue().lord.nickName);
            pageVenue.startActivity(intent);
        }

        // Logged after starting either page.
        PageVenue.logStatClick(pageVenue, "Button", "Click", "Venue_lord", 0);

    }
}
