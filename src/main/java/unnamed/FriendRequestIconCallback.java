/*
 * Applies a loaded avatar to a friend request row only when the URL is the item's icon35 and the
 * avatar view is still tagged with this same item object; the reset callback does nothing.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.ExchangePhone;

class FriendRequestIconCallback implements BitmapLoadCallback {
  final FriendRequestViewHolder holder;
  final ExchangePhone item;
  final FriendRequestAdapter adapter;

  FriendRequestIconCallback(FriendRequestAdapter friendrequestadapter, ExchangePhone exchangephone, FriendRequestViewHolder friendrequestviewholder) {
    adapter = friendrequestadapter;
    item = exchangephone;
    holder = friendrequestviewholder;
  }

  @Override
  public void onImageLoaded(Bitmap bitmap, String s) {
    if (item.icon35.equals(s) && holder.headIcon.getTag() == item)
      holder.headIcon.setImageBitmap(bitmap);
  }

  @Override
  public void onImageReset() {
  }
}
