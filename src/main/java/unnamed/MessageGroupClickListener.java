/*
 * Click handler for a message row. A message still marked new is handed to the adapter's handler
 * as message 4 with the item as payload. Clicks on read messages do nothing.
 */
package unnamed;

import android.view.View;

class MessageGroupClickListener implements View.OnClickListener {
    final MessageListAdapter owner;
    final Message2 item;

    MessageGroupClickListener(MessageListAdapter adapter, Message2 messageItem) {
        this.owner = adapter;
        this.item = messageItem;
    }

    @Override
    public void onClick(View v) {
        if (item.isNew) {
            owner.handler.sendMessage(owner.handler.obtainMessage(4, item));
        }
    }
}
