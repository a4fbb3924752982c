package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.PageMall;

/**
 * Fills the holder's large special image with a loaded bitmap.
 */
public class MallSpecialImageCallback implements BitmapLoadCallback {
	final PageMall page;
	final SpecialViewHolder4 holder;

	public MallSpecialImageCallback(PageMall page, SpecialViewHolder4 holder) {
		this.page = page;
		this.holder = holder;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		holder.bigImage.setImageBitmap(bitmap);
	}

	@Override
	public void onImageReset() {
	}
}
