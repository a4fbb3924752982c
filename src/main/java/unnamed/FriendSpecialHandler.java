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
     * Reloads specials; if requested, first resets the range and both
     * special ids.
     */
    private void reloadSpecials(boolean scrollToTop) {
        // Zeroing the range and the last special id makes the next FriendSpecialTask request pass
        // true and 0L.
        if (scrollToTop) {
            PageFriendSpecial.setRange(page, 0); 
            PageFriendSpecial.setLastSpecialId(page, 0L);
            PageFriendSpecial.setFirstSpecialId(page, 0L);
        }
        PageFriendSpecial.getTaskHolder(page).startLoading(page);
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
