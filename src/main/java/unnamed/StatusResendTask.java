/*
 * TimerTask that, if the broadcaster's sendEnabled flag is set when it fires, sends a broadcast
 * with action woa_app_status, the action the broadcaster's receiver is registered for.
 */
package unnamed;

import android.content.Intent;

import java.util.TimerTask;

/**
 * 状态广播重发任务
 * 
 */
class StatusResendTask extends TimerTask {
    final StatusBroadcaster broadcaster;

    StatusResendTask(StatusBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    public void run() {
        LogWriter.debug("woa_app_status", "isSendBroadcast : " + this.broadcaster.sendEnabled + " sendBroadcast : " + this.broadcaster.data);
        if (this.broadcaster.sendEnabled) {
            // The intent carries no extras; command and data only appear in the log.
            Intent intent = new Intent();
            intent.setAction("woa_app_status");
            this.broadcaster.context.sendBroadcast(intent);
            LogWriter.debug("woa_app_status", "command : " + this.broadcaster.command + " sendBroadcast : " + this.broadcaster.data);
        }
    }
}
