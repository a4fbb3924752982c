package unnamed;

import android.content.DialogInterface;

class SelectItemClickListener
    implements android.content.DialogInterface.OnClickListener
{

    SelectItemClickListener(SecureCodeConfirmListener securecodeconfirmlistener, String as[])
    {
        owner = securecodeconfirmlistener;
        items = as;
    }

    /**
     * The clicked index i is not used; the whole items array goes to showLoginDialog with the
     * parent dialog's settings.
     */
    public void onClick(DialogInterface dialoginterface, int i)
    {
        ErrorDialogHelper.showLoginDialog(owner.dialog.listener, owner.dialog.showProgress, items, owner.dialog.context, owner.dialog.countryCode, owner.dialog.isFirstAttempt);
    }

    final SecureCodeConfirmListener owner;
    final String items[];
}
