/*
 * Bitmap callback for one image on the venue page. A loaded bitmap is set on the given ImageView
 * and the separate placeholder view is made visible. A reset leaves both views unchanged.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.quararex.qieke.PageVenue;

/**
 * PageVenue内图片异步加载回调
 */
public class VenueBitmapLoadCallback implements BitmapLoadCallback {
    final PageVenue pageVenue;
    final ImageView imageView;
    final View placeholderView;

    public VenueBitmapLoadCallback(PageVenue pageVenue, ImageView imageView, View placeholderView) {
        this.pageVenue = pageVenue;
        this.imageView = imageView;
        this.placeholderView = placeholderView;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String url) {
        imageView.setImageBitmap(bitmap);
        placeholderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageReset() {
    }

}
