/*
 * When the new-user tip dialog is confirmed, saves a flag in the app's default preferences
 * recording that the venue page's tip was shown. commit writes the flag synchronously, whichever
 * button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageVenue;
import com.quararex.qieke.QKApplication;

public class NewUserTipConfirmListener implements DialogInterface.OnClickListener {

    public NewUserTipConfirmListener(PageVenue page) {
        activity = page;
    }

    final PageVenue activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((QKApplication) QKApplication.getAppContext()).getDefaultPrefs().
                edit()
                .putBoolean("page_venue_has_show_new_user", true)
                .commit();
    }
}
