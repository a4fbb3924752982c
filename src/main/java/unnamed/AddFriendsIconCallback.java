package unnamed;

import android.graphics.Bitmap;

/**
 * Puts a finished icon on the holder, but only if the loaded url still matches item.icon and the
 * row still shows item. Reset does nothing.
 */
class AddFriendsIconCallback implements BitmapLoadCallback {
    final AddFriendsByNicknameAdapter adapter;
    final UserInfo item;
    final AddFriendsViewHolder holder;

    AddFriendsIconCallback(AddFriendsByNicknameAdapter adapter, UserInfo item, AddFriendsViewHolder holder)
    {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String url)
    {
        // A bitmap for any other url is dropped, so a recycled row is not given a stale icon.
        if (this.item.icon.equals(url) && this.holder.icon.getTag() == this.item)
            this.holder.icon.setImageBitmap(bitmap);
    }

    @Override
    public void onImageReset()
    {
    }
}
