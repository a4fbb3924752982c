package unnamed;

import android.graphics.Bitmap;

class MessageUserImageCallback implements BitmapLoadCallback {
    final MessageListAdapter owner;
    final String url;
    final MessageViewHolder holder;

    MessageUserImageCallback(MessageListAdapter adapter, String str, MessageViewHolder holder2) {
        this.owner = adapter;
        this.url = str;
        this.holder = holder2;
        holder2.headIcon.setTag(this);
    }

    @Override
    public void onImageLoaded(Bitmap bmp, String imageUrl) {
        // Any other URL, or a row since rebound to a newer request, is ignored, so a row only shows the icon it last requested.
        if (holder.headIcon.getTag() == this && url.equals(imageUrl)) {
            holder.headIcon.setImageBitmap(bmp);
        }
    }

    @Override
    public void onImageReset() {}
}
