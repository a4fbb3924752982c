/*
 * Bitmap callback that sets a loaded bitmap on one ImageView. It ignores the bitmap's URL, and a
 * reset leaves the current image as it is.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quararex.qieke.PageVenue;

public class VenueImageViewCallback implements BitmapLoadCallback {
    final PageVenue pageVenue;
    final ImageView imageView;

    public VenueImageViewCallback(PageVenue pageVenue, ImageView imageView) {
        this.pageVenue = pageVenue;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String url) {
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onImageReset() {

    }
}
