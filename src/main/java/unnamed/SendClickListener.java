/*
 * Rejects an empty or blank message with a hint dialog; otherwise posts message code 1 to the
 * page's sender handler instead of sending here.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageSendMessage;
import com.quararex.uvanmobile.R;

public class SendClickListener implements View.OnClickListener {
	public SendClickListener(PageSendMessage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(View arg0) {
		String text = PageSendMessage.getMessageInput(page).getText().toString();
        if (TextUtils.isEmpty(text) || !TextUtils.isGraphic(text)) {
			final AlertDialogHelper hint = new AlertDialogHelper(page, R.string.common_hint, R.string.message_send_message_hint, false);
			hint.show2();
        } else {
        	// Code 1 is the value SendMessageHandler turns into a call to the send controller.
        	PageSendMessage.getMessageSender(page).sendEmptyMessage(1);
        }
    }

    final PageSendMessage page;
}
