/*
 * Click handler for the delete action; it forwards to the adapter's GalleryActionListener, which
 * must already be set.
 */
package unnamed;

import android.view.View;

class PhotoDeleteListener implements View.OnClickListener {
	final PhotoGalleryAdapter owner;

	PhotoDeleteListener(PhotoGalleryAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.actionListener.onDeleteRequested();
	}
}
