/*
 * Handles the call button on the venue page. With a phone number, the click is logged and the
 * dialer opens with the page's normalized number. Without one, a long toast with
 * page_venue_no_phone_num is shown.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageVenue;
import com.quararex.uvanmobile.R;

public class VenuePhoneClickListener implements View.OnClickListener {

    public VenuePhoneClickListener(PageVenue t, boolean hasPhoneNum) {
        activity = t;
        hasPhone = hasPhoneNum;
    }

    final PageVenue activity;
    final boolean hasPhone;

    @Override
    public void onClick(View v) {
        if (hasPhone) {
            PageVenue.logStatView(activity, "Button", "Click", "Venue_button_call", 0);
            try {
                Intent intent = new Intent();
                // ACTION_DIAL only fills in the dialer and needs no call permission; the user
                // still places the call.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri
                        .parse("tel:"
                                + PageVenue
                                .getNormalizedPhone(activity)));
                activity.startActivity(intent);
            } catch (Exception e) {
                Log.e(PageVenue.getLogTag(),
                        "Error starting phone dialer intent.", e);
                Toast.makeText(
                        activity,
                        activity.getString(R.string.page_venue_no_find_tel),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity,
                    R.string.page_venue_no_phone_num, Toast.LENGTH_LONG).show();
        }
    }
}
