/*
 * Cancel-button handler for the phone login dialog: it cancels the dialog, then reports code
 * -10801017 with its standard message to the dialog's listener.
 */
package unnamed;

import android.content.DialogInterface;

class CancelClickListener2
    implements android.content.DialogInterface.OnClickListener
{

    CancelClickListener2(PhoneLoginDialog phonelogindialog)
    {
        parent = phonelogindialog;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        parent.listener.onResult(-10801017, ErrorCodes.getMessage(-10801017), null, null);
    }

    final PhoneLoginDialog parent;
}
