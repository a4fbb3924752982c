/*
 * Long-press handler for a message row. Messages with a positive msgId open a delete confirmation
 * carrying that id and consume the press; others return false.
 */
package unnamed;

import android.view.View;

import com.quararex.uvanmobile.R;

class MessageLongClickListener implements View.OnLongClickListener {
    final MessageListAdapter owner;
    final Message2 item;

    MessageLongClickListener(MessageListAdapter adapter, Message2 messageItem) {
        this.owner = adapter;
        this.item = messageItem;
    }

    @Override
    public boolean onLongClick(View v) {
    	boolean result = false;
        if (item.msgId > 0) {
            // The dialog type is 7 when senderId is 0 and 6 otherwise; e.g. msgId 15 from sender 0
            // gives payload "15" with type 7.
            new AlertDialogHelper(owner.activity, owner.handler, String.valueOf(item.msgId), item.senderId == 0 ? 7:6, owner.activity.getString(R.string.message_confirm_delete_current_message)).show2();
            result = true;
        }
        return result;
    }
}
