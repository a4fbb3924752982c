/*
 * Button handler that dismisses the DialogInterface passed to it, not the helper's current dialog.
 */
package unnamed;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final AlertDialogHelper dialogHelper;

	DismissClickListener(final AlertDialogHelper dialogHelper) {
	    this.dialogHelper = dialogHelper;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
	}

}
