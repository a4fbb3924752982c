package unnamed;

import android.graphics.Bitmap;

class PosterLoadCallback
  implements BitmapLoadCallback
{
  final String url;
  final FilmViewHolder holder;
  final FilmEventListAdapter adapter;
  PosterLoadCallback(FilmEventListAdapter flea,String ii,FilmViewHolder fvh)
  {
	  this.adapter=flea;
	  this.url=ii;
	  this.holder=fvh;
  }
  
  public void onImageLoaded( Bitmap bitmap,  String imageUrl)
  {
    // Applies only the bitmap for the URL this callback was created with.
    if (this.url.equals(imageUrl) && this.url.equals(holder.icon.getTag()))
      holder.icon.setImageBitmap(bitmap);
  }

  public void onImageReset()
  {
  }
}
