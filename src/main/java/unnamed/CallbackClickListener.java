/*
 * Positive-button handler for the callback dialog: it cancels the helper's current dialog, then
 * calls onConfirm if a callback was given.
 */
package unnamed;

import android.content.DialogInterface;

class CallbackClickListener implements DialogInterface.OnClickListener {
    final AlertDialogHelper dialogHelper;
    final PoiCallback callback;

    CallbackClickListener(AlertDialogHelper helper, final PoiCallback callback) {
        dialogHelper = helper;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogHelper.getDialog().cancel();
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
