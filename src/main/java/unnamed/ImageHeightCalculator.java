/*
 * Returns the height for showing a bitmap at a given width, scaling only the area inside the
 * padding and rounding to nearest; a null or zero-width bitmap gives 0.
 */
package unnamed;

import android.graphics.Bitmap;

public class ImageHeightCalculator {
    public static int scaledHeight(float scaleWidth, float paddingPixels, Bitmap bitmap) {
        return (int) ((bitmap == null || bitmap.getWidth() == 0) ? 0 : ((scaleWidth - paddingPixels * 2) * bitmap.getHeight() / bitmap.getWidth() + paddingPixels * 2 + 0.5f));
    }
}
