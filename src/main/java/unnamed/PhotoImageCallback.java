/*
 * Async bitmap callback: it looks up the gallery's image view tagged with the loaded URL and shows
 * the bitmap there, dropping the result when no view carries that URL.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

class PhotoImageCallback implements BitmapLoadCallback {
	final PhotoGalleryAdapter owner;
	
	PhotoImageCallback(PhotoGalleryAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onImageLoaded(Bitmap loadedImg, String url) {
		ImageView v = (ImageView) owner.galleryView.findViewWithTag(url);
		if (v != null) {
			v.setImageBitmap(loadedImg);
		}
	}

	@Override
	public void onImageReset() {
	}
}
