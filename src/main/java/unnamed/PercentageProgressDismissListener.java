/*
 * Dialog button handler that stops a percentage download: it cancels the dialog, cancels its task
 * if one exists, and finishes the activity when the dialog is set to auto-cancel.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.widget.PercentageProgressDialog;

public class PercentageProgressDismissListener implements DialogInterface.OnClickListener {
    final PercentageProgressDialog dialog;

    public PercentageProgressDismissListener(PercentageProgressDialog percentageProgressDialog) {
        this.dialog = percentageProgressDialog;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        arg0.cancel();
        if (PercentageProgressDialog.getTask(this.dialog) != null) {
            // true is passed, so a running task may be interrupted as well as cancelled.
            PercentageProgressDialog.getTask(this.dialog).cancel(true);
        }
        // Without auto-cancel, the activity stays open after the dialog closes.
        if (PercentageProgressDialog.isAutoCancel(this.dialog)) {
            PercentageProgressDialog.getActivity(this.dialog).finish();
        }
    }
}
