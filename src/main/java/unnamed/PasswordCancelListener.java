package unnamed;

import android.content.DialogInterface;

/**
 * Cancels the dynamic password: closes the module's screen in the background and reports -10801017.
 */
class PasswordCancelListener implements DialogInterface.OnClickListener {
    final DynamicPasswordDialog dialog;

    PasswordCancelListener(DynamicPasswordDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        new Thread(new DelayedCloseTask(this)).start();
        dialogInterface.cancel();
        dialog.callback.onResult(-10801017, ErrorCodes.getMessage(-10801017), null);
    }
}
