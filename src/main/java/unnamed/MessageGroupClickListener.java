package unnamed;

import android.view.View;

class MessageGroupClickListener implements View.OnClickListener {
    final MessageListAdapter owner;
    final MessageItem item;

    MessageGroupClickListener(MessageListAdapter adapter, MessageItem messageItem) {
        this.owner = adapter;
        this.item = messageItem;
    }

    @Override
    public void onClick(View v) {
        // Only new messages react, sending message 4 with the item; clicks on read messages do
        // nothing.
        if (item.isNew) {
            owner.handler.sendMessage(owner.handler.obtainMessage(4, item));
        }
    }
}
