/*
 * Lets an image loader hand back a bitmap with its key, or reset.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapLoadCallback {
    void onImageLoaded(Bitmap bitmap, String imageKey);

    void onImageReset();
}
