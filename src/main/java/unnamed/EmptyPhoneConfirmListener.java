package unnamed;

import android.content.DialogInterface;

/**
 * After the "no number" hint, shows the phone login dialog again.
 */
class EmptyPhoneConfirmListener implements DialogInterface.OnClickListener {
    final PhoneSubmitListener owner;

    EmptyPhoneConfirmListener(PhoneSubmitListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SessionState.handler.post(owner.parent);
    }
}
