/*
 * BitmapLoadCallback that puts each loaded bitmap into the ImageView it was built with. The file
 * path is ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quararex.qieke.PageFeedsCheckIn;

/**
 * Callback for loading feed images.
 * 
 *
 */
public class FeedImageLoadCallback implements BitmapLoadCallback {

    final PageFeedsCheckIn page;
    final ImageView imageView;
    
    public FeedImageLoadCallback(PageFeedsCheckIn page, ImageView imageView) {
        this.page=page;
        this.imageView=imageView;
    }
    
    @Override
    public void onImageLoaded(Bitmap bitmap, String filePath) {
        imageView.setImageBitmap(bitmap);
    }

    /**
     * A reset leaves the view as it is.
     */
    @Override
    public void onImageReset() {
    }
}
