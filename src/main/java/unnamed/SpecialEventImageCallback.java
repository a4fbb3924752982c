/*
 * Handles a finished image load for the gallery adapter: it marks the URL as loaded, drops the
 * cached bitmaps showing it and posts a data-set refresh.
 */
package unnamed;

import android.graphics.Bitmap;

class SpecialEventImageCallback implements BitmapLoadCallback {
	final SpecialEventGalleryAdapter adapter;

	SpecialEventImageCallback(SpecialEventGalleryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onImageLoaded(Bitmap bitmap, String imgUrl) {
		this.adapter.loadedKeys.add(imgUrl);
		this.adapter.evictByUrl(imgUrl);
		this.adapter.postNotifyDataChanged();
	}

	@Override
	public void onImageReset() {
	}
}
