/*
 * Dialog button listener that cancels the DialogInterface the click came from, which runs that
 * dialog's own cancel handling.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.util.MyProgressDialog;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    final MyProgressDialog dialog;

    public CancelDialogListener(MyProgressDialog dialog2) {
        this.dialog = dialog2;
    }

    @Override
    public void onClick(final DialogInterface dialog2, int which) {
        dialog2.cancel();
    }
}
