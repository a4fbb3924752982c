/*
 * Handles the page's messages: 1 calls updateProgress(page, false), as posted by
 * UninstallRefreshRunnable, and 2 shows the reason dialog. Other codes are ignored, and false lets
 * the Handler's own handleMessage run.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageUninstall;

public class UninstallHandler implements Handler.Callback {
    final PageUninstall page;

    public UninstallHandler(com.quararex.qieke.PageUninstall uninstallPage) {
        page = uninstallPage;
    }

    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            PageUninstall.updateProgress(page, false);
            break;
        case 2:
            PageUninstall.showReasonDialog(page);
            break;
        }
        return false;
    }
}
