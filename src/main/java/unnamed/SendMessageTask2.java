/*
 * Timer task that posts message 1 to the login Handler, which makes LoginHandlerCallback start the
 * fast login.
 */
package unnamed;

import android.os.Handler;

import java.util.TimerTask;

final class SendMessageTask2 extends TimerTask {
    final Handler handler;

    SendMessageTask2(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void run() {
        this.handler.sendEmptyMessage(1);
    }
}
