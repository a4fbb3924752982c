/*
 * Handler.Callback for PageFriendChannel where message 1 asks the page's FriendCountHolder to
 * start loading counts. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageFriendChannel;

/**
 * Handler for messages in PageFriendChannel.
 * 
 *
 */
public class FriendChannelHandler implements Handler.Callback {

    final PageFriendChannel page;
    
    public FriendChannelHandler(PageFriendChannel page) {
        this.page = page;
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // startLoading is a no-op while a FriendCountTask is already marked running.
            PageFriendChannel.getCountHolder(this.page).startLoading(page);
            break;
        default:
            break;
        }
        return false;
    }

}
