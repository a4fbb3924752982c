/*
 * Broadcasts a command and data under action woa_login_status, then schedules StatusResendTask two
 * seconds later. The constructor registers a StatusReceiver for woa_app_status; setStatus stores
 * command and data in fields the resend task reads.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 认证状态广播发送类
 * 
 */
public class StatusBroadcaster {

    boolean sendEnabled = true;

    int command = -1;

    String data = null;

    Context context;

    /**
     * A TimerTask can be scheduled only once; on a second sendStatus, schedule throws, the empty
     * catch swallows it, and the broadcast goes out without a resend.
     */
    private TimerTask resendTask = new StatusResendTask(this);

    public StatusBroadcaster(Context context) {
        this.context = context;

        StatusReceiver receiver = new StatusReceiver(this, this);
        context.registerReceiver(receiver, new IntentFilter("woa_app_status"));
    }

    /**
     * 发送广播
     * 
     * @param command
     *            状态命令
     * @param data
     *            状态值
     */
    public void sendStatus(int command, String data) {
        try {
            // 发送状态广播
            Intent intent = new Intent();
            intent.putExtra("key_command", command);
            intent.putExtra("key_data", data);
            intent.setAction("woa_login_status");
            context.sendBroadcast(intent);
            LogWriter.debug("woa_app_status", "command:" + command + " ;data:" + data);
            // 2秒后执行重发任务
            new Timer().schedule(resendTask, 2000);
        } catch (Exception e) {

        }
    }

    /**
     * Only updates the fields; nothing is broadcast here.
     */
    public void setStatus(int command, String data) {
        LogWriter.debug("woa_app_status", "command : " + command);
        this.command = command;
        this.data = data;
    }

}
