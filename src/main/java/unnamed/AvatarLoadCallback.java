package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quararex.uvanmobile.PageFriendsCheckinDetails;

/**
 * Puts the feed author's avatar into one of PageFriendsCheckinDetails's two headers once it has
 * loaded.
 */
public class AvatarLoadCallback implements BitmapLoadCallback {

    final PageFriendsCheckinDetails page;
    final ImageView imageView;

    public AvatarLoadCallback(PageFriendsCheckinDetails page, ImageView imageView) {
        this.page = page;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String imageKey) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onImageReset() {
    }
}
