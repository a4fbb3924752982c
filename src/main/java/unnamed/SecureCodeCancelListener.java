package unnamed;

import android.content.DialogInterface;

/**
 * Cancels the secure card login: closes the module's screen in the background and reports
 * -10801017.
 */
class SecureCodeCancelListener implements DialogInterface.OnClickListener {
    final SecureCodeDialog owner;

    SecureCodeCancelListener(SecureCodeDialog owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        new Thread(new SessionCloseTask(this)).start();
        dialogInterface.cancel();
        owner.vListener.onResult(-10801017, ErrorCodes.getMessage(-10801017), null);
    }
}
