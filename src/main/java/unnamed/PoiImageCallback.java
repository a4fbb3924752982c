package unnamed;

import android.graphics.Bitmap;

class PoiImageCallback implements BitmapLoadCallback {
    final PoiListAdapter outer;
    final String url;
    final PoiViewHolder holder;

    PoiImageCallback(PoiListAdapter outer, String url, PoiViewHolder holder) {
        this.outer = outer;
        this.url = url;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(Bitmap image, String url1) {
        // Sets the bitmap only when the delivered url is the one this callback was created for.
        if (url.equals(url1)) {
            holder.specialIcon.setImageBitmap(image);
        }
    }

    @Override
    public void onImageReset() {
    }
}
