/*
 * Handler that drives auto-play for the image switcher: each message with what 1 shows the next
 * image and queues another such message one flip interval later, so the loop goes on until
 * isRunning is false, at which point no new message is sent.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.widget.ImageNoticeSwitcher;

public class ImageNoticeAutoPlayHandler extends Handler {
    final ImageNoticeSwitcher switcher;

    public ImageNoticeAutoPlayHandler(ImageNoticeSwitcher imageNoticeSwitcher) {
        this.switcher = imageNoticeSwitcher;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages with any other what value, or sent while the switcher is stopped, are dropped.
        if (msg.what == 1 && ImageNoticeSwitcher.isRunning(this.switcher)) {
            this.switcher.showNextImage();
            sendMessageDelayed(obtainMessage(1), ImageNoticeSwitcher.getFlipInterval(this.switcher));
        }
    }
}
