/*
 * When the dialog is confirmed, reads a phone number from the field returned by getEmailField.
 * Blank or whitespace-only text shows a hint toast. Anything else is saved under
 * SPECIAL_SEND_MSG_MOBILE and sent to the page's handler as the obj of a message with what 7.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.QKApplication;
import com.quararex.uvanmobile.R;

public class SendMsgConfirmListener implements DialogInterface.OnClickListener {
	final PageSpecialDetail detail;

	public SendMsgConfirmListener(PageSpecialDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String phone = PageSpecialDetail.getEmailField(detail).getText()
				.toString();
		// No format check follows, unlike the mail listener: any text with a visible character,
		// such as "abc", passes.
		if (TextUtils.isEmpty(phone) || !TextUtils.isGraphic(phone)) {
			Toast.makeText(detail, R.string.page_special_send_msg_empty_hint,
					Toast.LENGTH_SHORT).show();
		} else {
			((QKApplication) detail.getApplication())
					.getAppPrefs()
					.edit()
					.putString("SPECIAL_SEND_MSG_MOBILE", phone)
					.commit();
			PageSpecialDetail.getHandler(detail).sendMessage(
					PageSpecialDetail
							.getHandler(detail)
							.obtainMessage(7,
									phone));
		}
	}
}
