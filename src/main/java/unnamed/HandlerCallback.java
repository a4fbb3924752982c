package unnamed;

import android.os.Handler;
import android.os.Message;

import com.quararex.uvanmobile.PageAddFriendsToContacts;

/**
 * Handler callback of PageAddFriendsToContacts: 2 loads the list (not while a load runs); a
 * friend's add button (FriendListAdapter.MESSAGE_ADD_TO_CONTACTS) offers to save the friend as a
 * contact, under request code 11, whose result puts the friend's avatar on the contact.
 */
public class HandlerCallback implements Handler.Callback {

    final PageAddFriendsToContacts page;

    public HandlerCallback(PageAddFriendsToContacts page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
            PageAddFriendsToContacts.getContactSyncer(page).sync();
            return true;
        case FriendListAdapter.MESSAGE_ADD_TO_CONTACTS:
            FriendInfo friend = PageAddFriendsToContacts.setPendingFriend(page, (FriendInfo) msg.obj);
            PlatformHelper.createInstance().createShortcut(page, friend.name, friend.userId, 11);
            return true;
        default:
            return false;
        }
    }
}
