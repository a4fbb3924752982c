/*
 * When the venue page's new-user dialog is cancelled, sets a boolean flag in the app's default
 * preferences marking that prompt as shown; commit() writes it synchronously before the callback
 * returns.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageVenue;
import com.quararex.qieke.QKApplication;

public class NewUserDialogCancelListener implements DialogInterface.OnCancelListener {
    final PageVenue pageVenue;

    public NewUserDialogCancelListener(PageVenue pageVenue) {
        this.pageVenue = pageVenue;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        QKApplication qkApp = (QKApplication)QKApplication.getAppContext();
        qkApp.getDefaultPrefs().edit().putBoolean("page_venue_has_show_new_user", true).commit();
    }
}
