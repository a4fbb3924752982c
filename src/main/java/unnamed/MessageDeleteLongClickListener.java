package unnamed;

import android.view.View;

import com.quararex.uvanmobile.R;

class MessageDeleteLongClickListener implements View.OnLongClickListener {
    final MessageGroupListAdapter owner;
    final ConversationItem item;

    MessageDeleteLongClickListener(MessageGroupListAdapter adapter, ConversationItem conversationItem) {
        this.owner = adapter;
        this.item = conversationItem;
    }

    @Override
    public boolean onLongClick(View v) {
    	boolean result = false;
        // The system-message conversation, matched by its localized nickname, is not deletable;
        // its long press stays unconsumed.
        if (!item.nickName.equals(owner.activity.getString(R.string.message_system_msg))) {
        	// Payload is "userId&msgGroupId", e.g. 42 and 7 give "42&7"; dialog type 6.
        	String messageType = item.userId + "&" + item.msgGroupId;
            new MessageDialog(owner.activity, owner.handler, messageType, 6, owner.activity.getString(R.string.message_confirm_delete_current_message)).show2();
            result = true;
        }
        return result;
    }
}
