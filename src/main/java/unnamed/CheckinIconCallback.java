package unnamed;

import android.graphics.Bitmap;

class CheckinIconCallback implements BitmapLoadCallback {
  final CheckinViewHolder holder;
  final CheckIn item;
  final CheckinListAdapter adapter;

  CheckinIconCallback(CheckinListAdapter checkinlistadapter, CheckIn checkin, CheckinViewHolder checkinviewholder) {
    adapter = checkinlistadapter;
    item = checkin;
    holder = checkinviewholder;
  }

  @Override
  public void onImageLoaded(Bitmap bitmap, String s) {
    // Applies the bitmap only when the loaded URL equals this check-in's icon and the row still shows it.
    if (item.icon.equals(s) && item.icon.equals(holder.avatar.getTag()))
      holder.avatar.setImageBitmap(bitmap);
  }

  @Override
  public void onImageReset() {
  }
}
