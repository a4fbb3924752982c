/*
 * Handler.Callback for PageFriendsBDMap where message 1 starts the page's progress helper with the
 * page. Other codes are ignored, and returning false lets the Handler's own handling run.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageFriendsBDMap;

/**
 * Handler for messages in  PageFriendsBDMap.
 * 
 *
 */
public class FriendsMapHandler implements Handler.Callback {

    final PageFriendsBDMap page;
    
    public FriendsMapHandler(PageFriendsBDMap page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            PageFriendsBDMap.getProgressHelper(page).start(page);
            break;
        default:
            break;
        }
        return false;
    }
}
