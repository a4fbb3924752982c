/*
 * Send button handler for the message editor. With no recipients it shows a hint toast. Otherwise
 * it sends the edited text as an SMS to each recipient in list order, shows a success toast and
 * closes the page.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageEditTextMsg;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

public class PageEditTextMsgSendListener implements View.OnClickListener {
    
    final PageEditTextMsg page;
    public PageEditTextMsgSendListener(PageEditTextMsg page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> receiptList = PageEditTextMsg.getReceiptList(page);
        if (receiptList == null || receiptList.isEmpty()) {
            String hint = page.getString(R.string.report_safety_no_receipt_hint);
            Toast.makeText(page, hint, Toast.LENGTH_SHORT).show();
        } else {
            String msg = PageEditTextMsg.getMessageEdit(page).getText().toString();
            // 发送短信
            if (receiptList != null && receiptList.size() > 0) {
                for (int i = 0, size = receiptList.size(); i < size; i++) {
                    // Each recipient gets the same text, sent one at a time on the main thread.
                    SmsUtil.sendSms(msg, receiptList.get(i));
                }
            }
            // The success toast follows the loop without checking any per-recipient result.
            Toast.makeText(page, R.string.addfriends_send_sms_success, Toast.LENGTH_SHORT).show();
            page.finish();
        }
    }
}
