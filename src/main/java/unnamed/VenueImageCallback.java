/*
 * Shows a loaded bitmap in the venue image view. The image URL is not used, and a reset leaves the
 * current image as it is.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quararex.qieke.PageVenue;

public class VenueImageCallback implements BitmapLoadCallback {

    public VenueImageCallback(PageVenue p, ImageView view) {
        activity = p;
        imageView = view;
    }

    final PageVenue activity;
    final ImageView imageView;

    @Override
    public void onImageLoaded(Bitmap map, String imageUrl) {
        imageView.setImageBitmap(map);
    }

    @Override
    public void onImageReset() {

    }


}
