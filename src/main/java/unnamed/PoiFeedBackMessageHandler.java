/*
 * Unlike the other page handlers, this one filters no code: message 3 from the primary button
 * stores type 3, and message 4 from the secondary button stores 4.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PagePOIFeedBack;

// Stores the feedback type from the message and starts the upload
public class PoiFeedBackMessageHandler implements Handler.Callback {
    final PagePOIFeedBack page;

    public PoiFeedBackMessageHandler(PagePOIFeedBack activity) {
        page = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        final int what = msg.what;
        PagePOIFeedBack.setFeedbackType(page, what);
        
        // If the loader is already running, only the stored type changes.
        PagePOIFeedBack.getUploadTask(page).startLoad(page);
        
        return false;
    }

}
