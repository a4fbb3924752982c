/*
 * Handler callback for the login screen: message 1 starts the sync task through the page's
 * controller, and any other code is only logged.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageLoginTencent;

public class LoginTencentCallback implements Handler.Callback {
    final PageLoginTencent page;

    public LoginTencentCallback(final PageLoginTencent page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
        case 1:
            PageLoginTencent.getAuthState(this.page).startSync(this.page);
            break;
        default:
            Logger.getInstance().debug(PageLoginTencent.getTag(), "Unknown message ["
                + msg.what + "] sent to queue");
            break;
        }

        // Returning false lets the Handler go on to its own handleMessage.
        return false;
    }
}
