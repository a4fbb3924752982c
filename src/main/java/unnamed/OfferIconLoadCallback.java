/*
 * Image-load callback for a row's partner icon.
 */
package unnamed;

import android.graphics.Bitmap;

class OfferIconLoadCallback
  implements BitmapLoadCallback
{
  final String url;
  final FilmViewHolder holder;
  final FilmEventListAdapter adapter;

OfferIconLoadCallback(FilmEventListAdapter flea,String url ,FilmViewHolder fvh)
{
	  this.adapter=flea;
	  this.url=url;
	  this.holder=fvh;
}

  public void onImageLoaded(Bitmap bitmap, String imageUrl)
  {
    // The bitmap is applied only if it is for this URL and the icon's tag still holds that URL, so
    // a recycled row keeps its newer image.
    if (url.equals(imageUrl) && url.equals(holder.offerIcon.getTag()))
      holder.offerIcon.setImageBitmap(bitmap);
  }

  public void onImageReset()
  {
  }
}
