/*
 * Handles a click on the add-friends page: when the address is already uploaded it opens the
 * inform page with code 6. Otherwise it shows a confirmation dialog, and its OK and Cancel buttons
 * get listeners that hold this object.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.quararex.qieke.PageAddFriends;
import com.quararex.uvanmobile.R;

public class AddFriendsClickListener2
    implements android.view.View.OnClickListener
{

    public AddFriendsClickListener2(PageAddFriends addfriendspage)
    {
        activity = addfriendspage;
    }

    public void onClick(View view)
    {
        if(PageAddFriends.isAddressUploaded(activity))
        {
            PageAddFriends.showInformPage(activity, 6);
            return;
        } else
        {
            // Both button listeners receive this listener rather than the page, so they reach the
            // page through the activity field.
            AlertDialog alertdialog = (new AlertDialog.Builder(activity)).setTitle(R.string.common_hint).setMessage(R.string.addfriends_upload_address_tip).setPositiveButton(R.string.common_ok, new UploadAddressConfirmListener(this)).setNegativeButton(R.string.common_cancel, new UploadAddressCancelListener(this)).create();
            alertdialog.show();
            return;
        }
    }

    final PageAddFriends activity;
}
