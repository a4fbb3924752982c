/*
 * Handler callback for the map page that answers message 1 by asking the page's upload loader to
 * start. It ignores every other code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PagePOIFeedBackBDMap;

public class BdMapMessageHandler3 implements Handler.Callback {
    final PagePOIFeedBackBDMap page;

    public BdMapMessageHandler3(PagePOIFeedBackBDMap poifeedbackbdmap) {
        page = poifeedbackbdmap;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                PagePOIFeedBackBDMap.getUploadTask(page).startLoad(page);
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
