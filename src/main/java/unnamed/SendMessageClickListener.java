/*
 * Confirm handler that posts a message to the handler, with what set to cmdId and obj set to the
 * number, then dismisses its own dialog.
 */
package unnamed;

import android.content.DialogInterface;

class SendMessageClickListener implements DialogInterface.OnClickListener {
    final AlertDialogHelper dialogHelper;

	final CallbackHandler handler;
	final int cmdId;
	final String number;

	SendMessageClickListener(AlertDialogHelper dialogHelper, final CallbackHandler handler, final int cmdId, final String number) {
	    this.dialogHelper = dialogHelper;
		this.handler = handler;
		this.cmdId = cmdId;
		this.number = number;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
		handler.sendMessage(handler.obtainMessage(cmdId, number));
		dialog.dismiss();
	}
}
