/*
 * On a dialog button click, starts a CancelNotifyRunnable on a new thread, cancels the dialog,
 * then reports code -10801017 and its message to the host's listener.
 */
package unnamed;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener{
	final VerifyHost host;

	CancelDialogListener2(VerifyHost host) {
		this.host = host;
	}

	public void onClick(DialogInterface dialog, int which) {
		new Thread(new CancelNotifyRunnable(this)).start();

		dialog.cancel();
		// 通知监听器
		host.listener.onResult(-10801017, ErrorCodes.getMessage(-10801017), null);
	}
}
