/*
 * Checks the safety-report page before calling sendSms for the checked contacts. With no contacts
 * loaded, the click does nothing. When no contact is checked, or when SmsUtil.isSimReady is false,
 * a long toast explains why instead.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.quararex.qieke.PageReportSafety;
import com.quararex.uvanmobile.R;

public class SendSmsClickListener implements View.OnClickListener {
    final PageReportSafety page;

    public SendSmsClickListener(PageReportSafety page) {
        this.page = page;
    }

    public void onClick(View view) {
        if(PageReportSafety.getContacts(this.page) != null && PageReportSafety.getContacts(this.page).size() > 0) {
            if(PageReportSafety.getAdapter(this.page).countChecked() == 0) {
                Toast.makeText(this.page, R.string.addfriends_send_sms_empty, Toast.LENGTH_LONG).show();
            }
            else if(SmsUtil.isSimReady()) {
                PageReportSafety.sendSms(this.page);
            }
            else {
                Toast.makeText(this.page, R.string.addfriends_send_sms_error, Toast.LENGTH_LONG).show();
            }
        }
    }

}
