/*
 * Clicking the push control posts message 0x01 to the push page's handler. UserPushMessageHandler
 * treats that message as the signal to start the push controller.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageUserPush;

public class UserPushClickListener implements View.OnClickListener {
    public UserPushClickListener(PageUserPush t) {
        activity = t;
    }

    final PageUserPush activity;

    @Override
    public void onClick(View v) {
        PageUserPush.getHandler(activity).sendEmptyMessage(0x01);
    }

}
