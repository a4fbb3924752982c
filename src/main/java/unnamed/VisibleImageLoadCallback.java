/*
 * BitmapLoadCallback that makes its ImageView visible and then sets the loaded bitmap, so a view
 * hidden until loading is shown. A reset does nothing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quararex.qieke.PageFeedsCheckIn;

/**
 * Callback for loading and showing feed details image.
 *
 *
 */
public class VisibleImageLoadCallback implements BitmapLoadCallback {
    final PageFeedsCheckIn page;
    final ImageView imageView;

    public VisibleImageLoadCallback(PageFeedsCheckIn page, ImageView imageView) {
        this.page=page;
        this.imageView=imageView; 
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String filePath) {
        // Visibility is set first, so the view cannot stay hidden once it has a bitmap.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onImageReset() {
    }
}
