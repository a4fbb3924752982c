/*
 * Sends one text message through SmsManager and tracks its outcome in errorCode, which starts at
 * -1 and is changed by markSuccess or markFailure. The constructor registers a receiver for the
 * SENT_SMS_ACTION broadcast that the sent PendingIntent fires; after sending, a timer runs
 * SmsTimeoutTask five seconds later.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 短信发送类
 * 
 */
public class SmsSender {
    boolean enabled = true;

    private int errorCode = -1;

    Context context;

    private PendingIntent sentIntent;

    /**
     * Never assigned, so null goes to sendTextMessage and no delivery report is requested.
     */
    private PendingIntent deliveredIntent;

    /**
     * A TimerTask can be scheduled only once, so a second sendSms on the same instance gets
     * IllegalStateException from schedule, which is rethrown.
     */
    private TimerTask timeoutTask = new SmsTimeoutTask(this);

    public SmsSender(Context context) {
        this.context = context;
        sentIntent = PendingIntent.getBroadcast(context, 0, new Intent("SENT_SMS_ACTION"), 0);

        SmsSentReceiver receiver = new SmsSentReceiver(this, this);
        context.registerReceiver(receiver, new IntentFilter("SENT_SMS_ACTION"));
    }

    public void sendSms(String phone, String data) {
        try {
            // 发送短信
            LogWriter.debug("SmsSender", "phone:" + phone + " ;data:" + data);
            SmsManager smsManager = SmsManager.getDefault();

            smsManager.sendTextMessage(phone, null, data, sentIntent, deliveredIntent);

            // 5秒后执行超时任务
            new Timer().schedule(timeoutTask, 5000);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 标记发送成功
     */
    public void markSuccess() {
        this.errorCode = 0;
    }

    /**
     * 标记发送失败
     */
    public void markFailure() {
        this.errorCode = -10801016;
    }

    /**
     * 获取错误码
     * 
     * @return 错误码
     */
    public int getErrorCode() {
        return this.errorCode;
    }
}
