/*
 * Receives a gallery image loaded in the background and puts it on the holder's ImageView; a null
 * bitmap is ignored and reset does nothing.
 */
package unnamed;

import android.graphics.Bitmap;

class GalleryImageCallback implements BitmapLoadCallback {
    final SpecialImageGalleryAdapter adapter;
    final GalleryViewHolder holder;

    GalleryImageCallback(SpecialImageGalleryAdapter adapter, GalleryViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String url)
    {
        if (bitmap != null)
            this.holder.icon.setImageBitmap(bitmap);
    }

    @Override
    public void onImageReset()
    {
    }
}
