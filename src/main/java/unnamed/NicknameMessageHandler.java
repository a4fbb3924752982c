package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.qieke.PageAddFriendsByNickname;

/**
 * Message 8 starts the nickname search, 3 sends a friend request and 9 accepts one; obj carries
 * the user id as an Integer. Returning false lets the Handler run its own handleMessage too.
 */
public class NicknameMessageHandler implements Handler.Callback {
    final PageAddFriendsByNickname page;

    public NicknameMessageHandler(PageAddFriendsByNickname page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 8:
            PageAddFriendsByNickname.getTaskManager(page).startNicknameSearch(page);
            break;
        case 3:
            if (msg.obj != null) {
                PageAddFriendsByNickname.getTaskManager(page).startSendRequest(page, ((Integer) msg.obj).intValue());
            }
            break;
        case 9:
            if (msg.obj != null) {
                PageAddFriendsByNickname.getTaskManager(page).startReply(page, ((Integer) msg.obj).intValue(), 1);
            }
            break;
        default:
            break;
        }
        return false;
    }
}
