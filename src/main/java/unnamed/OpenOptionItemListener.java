/*
 * Applies the chosen open option: item 0 sets option 0, and any other item sets 1. The option is
 * committed to the page's preferences under checkin_open_optin and the label text is updated. The
 * page's buttons are enabled only for option 0, which matches the rule BindInfoLoadTask applies
 * after loading.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageCheckIn;
import com.quararex.uvanmobile.R;

class OpenOptionItemListener implements DialogInterface.OnClickListener{
    
    final OpenOptionClickListener owner;
    
    OpenOptionItemListener(OpenOptionClickListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface ifc, int which) {
        if (which == 0) {
            PageCheckIn.setCheckInOpenOption(owner.page, 0);
            PageCheckIn.getPreferencesEditor(owner.page).putInt("checkin_open_optin", PageCheckIn.getCheckInOpenOption(owner.page)).commit();
            PageCheckIn.getOptionerTextView(owner.page).setText(R.string.checkin_option_all_friends);
            PageCheckIn.setButtonsEnabled(owner.page, true);
        }else{
            PageCheckIn.setCheckInOpenOption(owner.page, 1);
            PageCheckIn.getPreferencesEditor(owner.page).putInt("checkin_open_optin", PageCheckIn.getCheckInOpenOption(owner.page)).commit();
            PageCheckIn.getOptionerTextView(owner.page).setText(R.string.checkin_option_contact_friends);
            PageCheckIn.setButtonsEnabled(owner.page, false);
        }
        
    }
    
}
