/*
 * Bitmap callback for a SpecialViewHolder's image view. A loaded bitmap is shown directly, and a
 * reset puts back the bundled bg_special_default drawable so no stale picture remains.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.PageVenue;
import com.quararex.uvanmobile.R;

public class VenueHolderDefaultImageCallback implements BitmapLoadCallback {
    final PageVenue pageVenue;
    final SpecialViewHolder holder;


    public VenueHolderDefaultImageCallback(PageVenue pageVenue, SpecialViewHolder holder) {
        this.pageVenue = pageVenue;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String url) {
        holder.image.setImageBitmap(bitmap);
    }

    @Override
    public void onImageReset() {
        holder.image.setImageResource(R.drawable.bg_special_default);
    }
}
