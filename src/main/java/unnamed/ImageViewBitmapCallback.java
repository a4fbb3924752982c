/*
 * Bitmap-load callback tied to one ImageView. A loaded bitmap is set on that view and the URL is
 * ignored; a reset leaves the current image unchanged.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quararex.qieke.PageFriendsDynamicList;

public class ImageViewBitmapCallback implements BitmapLoadCallback {

	final PageFriendsDynamicList dynamicList;

	final ImageView imageView;

	public ImageViewBitmapCallback(PageFriendsDynamicList dynamicList, ImageView imageView) {
		this.dynamicList = dynamicList;
		this.imageView = imageView;
	}

	public void onImageLoaded(Bitmap bitmap, String url) {
		this.imageView.setImageBitmap(bitmap);
	}

	public void onImageReset() {}
}
