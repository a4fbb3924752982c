/*
 * Key handler that gives a conversation row the same behaviour as a click. Key code 23 is
 * KeyEvent.KEYCODE_DPAD_CENTER and action 1 is KeyEvent.ACTION_UP. On release of that key it posts
 * 203 with the position if anything is unread, then opens the detail page for a result.
 */
package unnamed;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.quararex.qieke.PageMessageDetail;

class MessageDetailKeyListener implements View.OnKeyListener {
    final MessageGroupListAdapter owner;
    final MsgGroup item;
    final int position;

    MessageDetailKeyListener(MessageGroupListAdapter adapter, MsgGroup conversationItem, int pos) {
        this.owner = adapter;
        this.item = conversationItem;
        this.position = pos;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on the up event means the down event for key 23 is also consumed but does
        // nothing, so one press opens the page exactly once.
        if (keyCode == 23 && event.getAction() == 1) {
            if (item.newMsgCount > 0) {
                Integer positionInteger = Integer.valueOf(position);
                owner.handler.sendMessage(owner.handler.obtainMessage(203, positionInteger));
            }
            Intent intent = new Intent(owner.activity, PageMessageDetail.class);
            intent.putExtra("user_id", item.userId);
            intent.putExtra("nick_name", item.nickName);
            intent.putExtra("message_group_id", item.msgGroupId);
            intent.putExtra("new_message_count", item.newMsgCount);
            owner.activity.startActivityForResult(intent, 100);
        }
        // Only the centre key is reported handled; other keys pass on for navigation and back.
        return keyCode == 23;
    }
}
