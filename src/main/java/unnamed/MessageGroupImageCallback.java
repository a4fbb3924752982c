package unnamed;

import android.graphics.Bitmap;

/**
 * Avatar callback for one conversation row.
 */
class MessageGroupImageCallback implements BitmapLoadCallback {
    final MessageGroupListAdapter owner;
    final MsgGroup item;
    final MessageGroupViewHolder holder;

    MessageGroupImageCallback(MessageGroupListAdapter adapter, MsgGroup conversationItem, MessageGroupViewHolder messageGroupViewHolder) {
        this.owner = adapter;
        this.item = conversationItem;
        this.holder = messageGroupViewHolder;
    }

    @Override
    public void onImageLoaded(Bitmap bmp, String imageUrl) {
        // Bitmaps for any URL other than this item's icon are dropped, as are bitmaps arriving
        // after the row has been bound to another item (the adapter tags headIcon on each bind).
        if (holder.headIcon.getTag() == item && item.icon.equals(imageUrl)) {
            holder.headIcon.setImageBitmap(bmp);
        }
    }

    /**
     * Nothing to undo on reset.
     */
    @Override
    public void onImageReset() {}
}
