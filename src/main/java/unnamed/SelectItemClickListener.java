/*
 * Dialog button handler that reopens the login dialog through ErrorDialogHelper, using the stored
 * items plus the listener, progress flag, context, country code and first-attempt flag of the
 * submit listener's parent; the clicked index is ignored.
 */
package unnamed;

import android.content.DialogInterface;

class SelectItemClickListener
    implements android.content.DialogInterface.OnClickListener
{

    SelectItemClickListener(PhoneSubmitListener phonesubmitlistener, String as[])
    {
        owner = phonesubmitlistener;
        items = as;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        ErrorDialogHelper.showLoginDialog(owner.parent.listener, owner.parent.showProgress, items, owner.parent.context, owner.parent.countryCode, owner.parent.isFirstAttempt);
    }

    final PhoneSubmitListener owner;
    final String items[];
}
