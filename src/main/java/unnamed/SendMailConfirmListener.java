/*
 * Checks the address typed into the detail page's email field when the dialog is confirmed. Blank
 * or badly formed input only shows a toast. A valid address is saved in app preferences and passed
 * to the page's handler as the obj of a message with what 6.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.QKApplication;
import com.quararex.uvanmobile.R;

public class SendMailConfirmListener implements DialogInterface.OnClickListener {

	final PageSpecialDetail detail;

	public SendMailConfirmListener(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String email = PageSpecialDetail.getEmailField(detail).getText()
				.toString();
		// isGraphic is false for text made only of whitespace, so an input of "   " gets the empty
		// hint rather than the format error.
		if (TextUtils.isEmpty(email) || !TextUtils.isGraphic(email)) {
			Toast.makeText(detail, R.string.coupon_send_email_empty_hint,
					Toast.LENGTH_SHORT).show();
		} else {
			if (!ScreenUtil.isValidEmail(email)) {
				Toast.makeText(detail, R.string.coupon_send_email_error,
						Toast.LENGTH_SHORT).show();
			} else {
				((QKApplication) detail.getApplication())
						.getAppPrefs()
						.edit()
						.putString("SPECIAL_EMAIL_ADDRESS", email)
						.commit();
				// The address is committed to preferences before the message is posted, so it is
				// kept no matter what the handler does with it.
				PageSpecialDetail.getHandler(detail).sendMessage(
						PageSpecialDetail.getHandler(detail)
								.obtainMessage(
										6,
										email));
			}
		}
	}
}
