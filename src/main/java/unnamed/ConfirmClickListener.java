/*
 * Confirm-button handler that dismisses the helper's current dialog. When built with
 * finishOnConfirm set, it also finishes the activity that showed the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final AlertDialogHelper dialogHelper;

	final boolean finishOnConfirm;
	final Activity activity;

	ConfirmClickListener(AlertDialogHelper dialogHelper, final boolean finishOnConfirm, final Activity activity) {
	    this.dialogHelper = dialogHelper;
		this.finishOnConfirm = finishOnConfirm;
		this.activity = activity;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        dialogHelper.getDialog().dismiss();
		if (finishOnConfirm) {
			activity.finish();
		}
	}
}
