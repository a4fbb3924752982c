package unnamed;

import java.util.TimerTask;

/**
 * 短信发送超时: a message not reported sent within the wait counts as failed, and a later report is
 * ignored.
 */
class SmsTimeoutTask extends TimerTask {
    final SmsSender sender;

    SmsTimeoutTask(SmsSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        if (sender.enabled && sender.getErrorCode() == -1) {
            sender.markFailure();
        }
        sender.enabled = false;
    }
}
