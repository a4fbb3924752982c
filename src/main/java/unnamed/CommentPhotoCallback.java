/*
 * Applies a loaded thumbnail to a comment row only when the loaded URL is this callback's URL and
 * the photo view is still tagged with it; the reset callback does nothing.
 */
package unnamed;

import android.graphics.Bitmap;

class CommentPhotoCallback implements BitmapLoadCallback {
  final String url;
  final CommentViewHolder holder;
  final CommentListAdapter adapter;

  CommentPhotoCallback(CommentListAdapter commentlistadapter, String s, CommentViewHolder commentviewholder) {
    adapter = commentlistadapter;
    url = s;
    holder = commentviewholder;
  }

  @Override
  public void onImageLoaded(Bitmap bitmap, String s) {
    if (url.equals(s) && url.equals(holder.photo.getTag()))
      holder.photo.setImageBitmap(bitmap);
  }

  @Override
  public void onImageReset() {
  }
}
