/*
 * Dialog button handler that cancels whichever dialog owns the pressed button, which runs that
 * dialog's cancel listener if one is set.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.widget.PercentageProgressDialog;

public class PercentageProgressCancelListener implements DialogInterface.OnClickListener {
    final PercentageProgressDialog dialog;

    public PercentageProgressCancelListener(PercentageProgressDialog percentageProgressDialog) {
        this.dialog = percentageProgressDialog;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        arg0.cancel();
    }
}
