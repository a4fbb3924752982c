/*
 * Negative-button handler that cancels the helper's current dialog rather than the DialogInterface
 * it receives.
 */
package unnamed;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final AlertDialogHelper dialogHelper;

	CancelClickListener(AlertDialogHelper dialogHelper) {
	    this.dialogHelper = dialogHelper;
	}

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialogHelper.getDialog().cancel();
    }
}
