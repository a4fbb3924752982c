/*
 * Handler that refreshes the percentage progress dialog from its current and total sizes. On each
 * message it turns their ratio into a whole percent and, only when that differs from the last
 * percent stored in the dialog's state, updates the bar, the size text and the percent text, then
 * saves the new percent.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.widget.PercentageProgressDialog;

public class PercentageProgressHandler extends Handler {
    final PercentageProgressDialog dialog;

    public PercentageProgressHandler(PercentageProgressDialog percentageProgressDialog) {
        this.dialog = percentageProgressDialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        double ratio = PercentageProgressDialog.getCurrentSize(this.dialog) / PercentageProgressDialog.getTotalSize(this.dialog);
        // For example, a ratio of 0.254 gives 25; if the state already holds 25, nothing is
        // redrawn.
        if (PercentageProgressDialog.getState(this.dialog) != ((int) (100.0d * ratio))) {
            PercentageProgressDialog.getProgressBar(this.dialog).setProgress((int) (100.0d * ratio));
            // Size text is current/total followed by K when the unit is 1024, and M for any other
            // unit.
            PercentageProgressDialog.getNumberText(this.dialog).setText(PercentageProgressDialog.getSizeFormat().format(PercentageProgressDialog.getCurrentSize(this.dialog)) + "/" + PercentageProgressDialog.getSizeFormat().format(PercentageProgressDialog.getTotalSize(this.dialog)) + (PercentageProgressDialog.getUnit(this.dialog) == 1024 ? "K" : "M"));
            PercentageProgressDialog.getPercentText(this.dialog).setText(PercentageProgressDialog.getPercentFormat().format(ratio));
            PercentageProgressDialog.setState(this.dialog, (int) (100.0d * ratio));
        }
    }
}
