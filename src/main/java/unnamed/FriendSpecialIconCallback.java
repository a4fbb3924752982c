package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.FriendSpecial;

/**
 * Applies a late-loaded icon only when the url equals this item's icon35 and the row still shows
 * this item. A bitmap for any other url is ignored.
 */
class FriendSpecialIconCallback implements BitmapLoadCallback {
    final FriendSpecialAdapter adapter;
    final FriendSpecial friendSpecial;
    final FriendSpecialViewHolder viewHolder;

    @Override
    public void onImageReset() {
    }

    FriendSpecialIconCallback(final FriendSpecialAdapter adapter, final FriendSpecial friendSpecial, final FriendSpecialViewHolder viewHolder) {
        this.adapter = adapter;
        this.friendSpecial = friendSpecial;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String url) {
        if(friendSpecial.icon35.equals(url) && viewHolder.iconView.getTag() == friendSpecial) {
            viewHolder.iconView.setMainBitmap(bitmap);
        }
    }
}
