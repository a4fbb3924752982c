package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quararex.qieke.PageMall;

/**
 * Puts a loaded bitmap into one image view; a reset leaves the current image in place.
 */
public class MallImageLoadCallback implements BitmapLoadCallback {
	final PageMall page;
	final ImageView imageView;

	public MallImageLoadCallback(PageMall page, ImageView imageView) {
		this.page = page;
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
