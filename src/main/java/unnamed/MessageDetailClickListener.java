/*
 * Click handler for a conversation row. When unread messages exist, it first posts message 203
 * with the row position to the adapter's handler. It then opens the message detail page with the
 * user id, nick name, group id and unread count, and expects a result.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageMessageDetail;

class MessageDetailClickListener implements View.OnClickListener {
    final MessageGroupListAdapter owner;
    final MsgGroup item;
    final int position;

    MessageDetailClickListener(MessageGroupListAdapter adapter, MsgGroup conversationItem, int pos) {
        this.owner = adapter;
        this.item = conversationItem;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        if (item.newMsgCount > 0) {
            Integer positionInteger = Integer.valueOf(position);
            // The position is boxed as the message's obj, so the handler receives it as an
            // Integer.
            owner.handler.sendMessage(owner.handler.obtainMessage(203, positionInteger));
        }
        Intent intent = new Intent(owner.activity, PageMessageDetail.class);
        intent.putExtra("user_id", item.userId);
        intent.putExtra("nick_name", item.nickName);
        intent.putExtra("message_group_id", item.msgGroupId);
        intent.putExtra("new_message_count", item.newMsgCount);
        // Request code 100 marks this launch when the activity later receives the result.
        owner.activity.startActivityForResult(intent, 100);
    }
}
