/*
 * Long-press handler for a conversation row. Unless the row's nick name equals the system-message
 * string, it opens a delete confirmation dialog carrying the row's ids and consumes the press.
 * System rows return false, so the press is not consumed.
 */
package unnamed;

import android.view.View;

import com.quararex.uvanmobile.R;

class MessageDeleteLongClickListener implements View.OnLongClickListener {
    final MessageGroupListAdapter owner;
    final MsgGroup item;

    MessageDeleteLongClickListener(MessageGroupListAdapter adapter, MsgGroup conversationItem) {
        this.owner = adapter;
        this.item = conversationItem;
    }

    @Override
    public boolean onLongClick(View v) {
    	boolean result = false;
        if (!item.nickName.equals(owner.activity.getString(R.string.message_system_msg))) {
        	// Payload is "msgGroupId&userId", e.g. group 7 with user 42 gives "7&42"; dialog type 6.
        	String messageType = item.msgGroupId + "&" + item.userId;
            // show2 is called on a fresh helper each time, so every qualifying long press builds
            // its own dialog.
            new AlertDialogHelper(owner.activity, owner.handler, messageType, 6, owner.activity.getString(R.string.message_confirm_delete_current_message)).show2();
            result = true;
        }
        return result;
    }
}
