package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.POI;

/**
 * Avatar callback for one POI row, bound to the POI and holder it was created with.
 */
class VenueLogoCallback implements BitmapLoadCallback {
    final VenueAdapter owner;
    final POI poi;
    final PoiViewHolder2 holder;

    VenueLogoCallback(VenueAdapter adapter, POI item, PoiViewHolder2 viewHolder) {
        this.owner = adapter;
        this.poi = item;
        this.holder = viewHolder;
    }

    @Override
    public void onImageLoaded(Bitmap bmp, String imageUrl) {
        // Any other URL is ignored, so only this POI's logo reaches the avatar.
        if (poi.logo.equals(imageUrl) && holder.avatar.getTag() == poi) {
            holder.avatar.setImageBitmap(bmp);
        }
    }

    @Override
    public void onImageReset() {}
}
