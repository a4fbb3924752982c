/*
 * Timer task that posts message 0 to the login Handler, which LoginHandlerCallback treats as the
 * login timeout.
 */
package unnamed;

import android.os.Handler;

import java.util.TimerTask;

final class SendTimeoutTask extends TimerTask {
    final Handler handler;

    SendTimeoutTask(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.sendEmptyMessage(0);
    }
}
