package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.PageMall;

/**
 * Puts the loaded mall picture into the page's image view; a reset leaves it unchanged.
 */
public class MallImageCallback implements BitmapLoadCallback {
	final PageMall page;

	public MallImageCallback(PageMall page) {
		this.page = page;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		PageMall.getImageView(page).setImageBitmap(bitmap);
	}

	@Override
	public void onImageReset() {
	}
}
