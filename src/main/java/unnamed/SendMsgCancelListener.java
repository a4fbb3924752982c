/*
 * Cancel button listener for the message dialog. Its onClick is empty, so pressing it changes no
 * page state.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageSpecialDetail;

public class SendMsgCancelListener implements DialogInterface.OnClickListener {

	final PageSpecialDetail detail;

	public SendMsgCancelListener(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
