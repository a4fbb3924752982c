/*
 * Cancel button listener for the mail dialog. Its onClick is empty, so pressing it changes no page
 * state.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageSpecialDetail;

public class SendMailCancelListener implements DialogInterface.OnClickListener {
	final PageSpecialDetail detail;

	public SendMailCancelListener(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
