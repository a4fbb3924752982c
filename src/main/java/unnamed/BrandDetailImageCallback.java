/*
 * Puts each bitmap the loader delivers into the brand detail page's icon; a reset is ignored, so
 * the last bitmap stays in place.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.PageBrandDetail;

public class BrandDetailImageCallback implements BitmapLoadCallback {
	final PageBrandDetail detail;

	public BrandDetailImageCallback(PageBrandDetail detail) {
		this.detail = detail;
	}

	@Override
	public void onImageLoaded(Bitmap loadedBitmap, String imageUrl) {
		PageBrandDetail.getBrandIcon(detail).setImageBitmap(loadedBitmap);
	}

	@Override
	public void onImageReset() {
	}
}
