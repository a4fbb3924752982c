/*
 * Handler callback for the detail page that answers message 1, the code
 * FeedBackDetailSubmitListener sends, by starting the page's upload loader. Other codes do nothing
 * here.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PagePOIFeedBackDetail;

public class FeedBackDetailMessageHandler implements Handler.Callback {
    final PagePOIFeedBackDetail page;

    public FeedBackDetailMessageHandler(PagePOIFeedBackDetail activity) {
        page = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                PagePOIFeedBackDetail.getUploadTask(page).startLoad(page);
                break;
        }
        return false;
    }
}
