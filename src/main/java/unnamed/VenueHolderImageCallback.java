/*
 * Bitmap callback that puts a loaded bitmap into a SpecialViewHolder's bigImage view. Unlike
 * VenueHolderDefaultImageCallback, a reset leaves the view unchanged.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.PageVenue;

public class VenueHolderImageCallback implements BitmapLoadCallback {
    final PageVenue pageVenue;
    final SpecialViewHolder holder;

    public VenueHolderImageCallback(PageVenue pageVenue, SpecialViewHolder holder) {
        this.pageVenue = pageVenue;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String url) {
        holder.bigImage.setImageBitmap(bitmap);
    }

    @Override
    public void onImageReset() {
    }
}
