/*
 * When its dialog button is clicked, reads the six values held by the handler's dialog at that
 * moment and passes them to ErrorDialogHelper.showLoginError.
 */
package unnamed;

import android.content.DialogInterface;

//动态密宝确认监听
 class DynamicKeyConfirmListener implements  DialogInterface.OnClickListener{
	final PasswordConfirmListener handler;

	DynamicKeyConfirmListener(PasswordConfirmListener handler) {
		this.handler = handler;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		ErrorDialogHelper.showLoginError(handler.dialog.extraData, handler.dialog.challenge, handler.dialog.dynamicKey, handler.dialog.context, handler.dialog.callback, handler.dialog.needsInput);
	}
}
