/*
 * Back button handler for gallery pages: it finishes the adapter's PageGallery activity if one has
 * been set.
 */
package unnamed;

import android.view.View;

class GalleryBackListener implements View.OnClickListener {
	final PhotoGalleryAdapter owner;
	
	GalleryBackListener(PhotoGalleryAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.pageGallery != null) {
			owner.pageGallery.finish();
		}
	}
}
