/*
 * Click handler for the flag action; it forwards to the adapter's GalleryActionListener, which
 * must already be set.
 */
package unnamed;

import android.view.View;

class PhotoFlagListener implements View.OnClickListener {
	final PhotoGalleryAdapter owner;
	
	PhotoFlagListener(PhotoGalleryAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.actionListener.onFlagRequested();
	}
}
