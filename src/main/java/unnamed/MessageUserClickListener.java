/*
 * Head-icon click handler in the conversation list. A nonzero user id opens a profile: PageMe when
 * the id matches User.getCurrentUserId(), and PageOtherUser otherwise. Both receive the same three
 * extras: id, nick name and icon. A user id of 0 does nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMe;
import com.quararex.qieke.PageOtherUser;
import com.quararex.qieke.basetype.User;

class MessageUserClickListener implements View.OnClickListener {
    final MessageGroupListAdapter owner;
    final MsgGroup item;

    MessageUserClickListener(MessageGroupListAdapter adapter, MsgGroup conversationItem) {
        this.owner = adapter;
        this.item = conversationItem;
    }

    @Override
    public void onClick(View v) {
        if (item.userId != 0) {
            if (item.userId == User.getCurrentUserId()) {
                Intent intent = new Intent(owner.activity, PageMe.class);
                intent.putExtra("USERID", item.userId);
                intent.putExtra("USERNAME", item.nickName);
                intent.putExtra("USERICON35", item.icon);
                owner.activity.startActivity(intent);
                // Returning here keeps the other-user page from also opening for the current user.
                return;
            }
            Intent intent2 = new Intent(owner.activity, PageOtherUser.class);
            intent2.putExtra("USERID", item.userId);
            intent2.putExtra("USERNAME", item.nickName);
            intent2.putExtra("USERICON35", item.icon);
            owner.activity.startActivity(intent2);
        }
    }
}
