/*
 * Handler callback for the safety-report page: message 10 starts the contacts loader, which
 * ignores the request while a load is running. Every message returns false, so the Handler's own
 * handleMessage still runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageReportSafety;

public class ReportSafetyHandler implements Handler.Callback {
    final PageReportSafety page;

    public ReportSafetyHandler(PageReportSafety page) {
        this.page = page;
    }

    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case 10: {
                PageReportSafety.getContactsLoader(this.page).start();
                break;
            }
        }
        return false;
    }

}
