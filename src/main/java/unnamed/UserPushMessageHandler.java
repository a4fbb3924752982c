/*
 * Handles messages for the push page. A message with what 0x01 starts the page's push controller,
 * and any other value is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageUserPush;

public class UserPushMessageHandler implements Handler.Callback {
    public UserPushMessageHandler(PageUserPush t) {
        activity = t;
    }

    final PageUserPush activity;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0x01: {
                PageUserPush.getPushController(activity).start(activity);
            }
            break;
            default: {

            }
            break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
