package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.PageMall;

/**
 * Fills the holder's small special logo with a loaded bitmap.
 */
public class MallSpecialLogoCallback implements BitmapLoadCallback {
	final PageMall page;
	final SpecialViewHolder4 holder;

	public MallSpecialLogoCallback(PageMall page, SpecialViewHolder4 holder) {
		this.page = page;
		this.holder = holder;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		holder.image.setImageBitmap(bitmap);
	}

	@Override
	public void onImageReset() {
	}
}
