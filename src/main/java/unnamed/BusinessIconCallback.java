/*
 * Delivers a finished icon load back to one business row; the reset callback does nothing.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.Venue;

class BusinessIconCallback implements BitmapLoadCallback {
  final BusinessViewHolder holder;
  final Venue.BusinessInfo item;
  final BusinessInfoAdapter adapter;

  BusinessIconCallback(BusinessInfoAdapter businessinfoadapter, Venue.BusinessInfo businessinfo, BusinessViewHolder businessviewholder) {
    adapter = businessinfoadapter;
    item = businessinfo;
    holder = businessviewholder;
  }

  @Override
  public void onImageLoaded(Bitmap bitmap, String s) {
    // The tag is compared by identity, and BusinessInfoAdapter retags the view on every bind, so a
    // recycled row now showing another item ignores this load.
    if (item.icon.equals(s) && holder.icon.getTag() == item)
      holder.icon.setImageBitmap(bitmap);
  }

  @Override
  public void onImageReset() {
  }
}
