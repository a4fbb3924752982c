package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageFriendSpecial;

/**
 * Handler for messages in  PageFriendSpecial.
 * 
 * 
 */
public class FriendSpecialHandler implements Handler.Callback {

    final PageFriendSpecial page; 
    
    public FriendSpecialHandler(PageFriendSpecial page) {
        this.page=page;
    }

    /**
     * Reloads specials; if requested, first resets the page and the
     * start id and time.
     */
    private void reloadSpecials(boolean scrollToTop) {
        // Zeroing the page, start id and start time makes the next FriendSpecialTask request the
        // first page again, and save it to the cache.
        if (scrollToTop) {
            PageFriendSpecial.setPage(page, 0); 
            PageFriendSpecial.setStartId(page, 0L);
            PageFriendSpecial.setStartTime(page, 0L);
        }
        PageFriendSpecial.getDataState(page).startLoading(page);
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // Messages 1 and 200 reload keeping position, and 2 resets first. Any other message is
        // ignored.
        switch (msg.what) {
        case 1:
        case 200:
            reloadSpecials(false);
            break;
        case 2:
            reloadSpecials(true); 
            break;
        default:
            break;
        }
        return false;
    }
}
