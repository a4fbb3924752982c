/*
 * Positive-button handler of the ignore dialog: it posts message 15 with the row's userId to the
 * adapter's handler, reaching both through the IgnoreFriendClickListener that created it.
 */
package unnamed;

import android.content.DialogInterface;

class ConfirmIgnoreDialogListener implements DialogInterface.OnClickListener {
    final IgnoreFriendClickListener owner;

    ConfirmIgnoreDialogListener(IgnoreFriendClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.adapter.handler.sendMessage(owner.adapter.handler.obtainMessage(15, Integer.valueOf(owner.item.userId)));
    }
}
