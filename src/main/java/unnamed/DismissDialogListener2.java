/*
 * Dialog button listener that cancels the clicked dialog, cancels the progress dialog's background
 * task if it has one, and finishes that dialog's activity when MyProgressDialog.isCancelable is
 * true for it.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.util.MyProgressDialog;

public class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final MyProgressDialog dialog;

    public DismissDialogListener2(MyProgressDialog dialog2) {
        this.dialog = dialog2;
    }

    @Override
    public void onClick(final DialogInterface dialog2, int which) {
        dialog2.cancel();
        if (this.dialog.task != null) {
            this.dialog.task.cancel(true);
        }
        if (MyProgressDialog.isCancelable(this.dialog)) {
            MyProgressDialog.getActivity(this.dialog).finish();
        }
    }
}
