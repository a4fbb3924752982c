/*
 * Negative-button handler of the ignore dialog; it does nothing, so the dialog just closes and
 * nothing is ignored.
 */
package unnamed;

import android.content.DialogInterface;

class CancelIgnoreDialogListener implements DialogInterface.OnClickListener {
    CancelIgnoreDialogListener(IgnoreFriendClickListener owner)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
