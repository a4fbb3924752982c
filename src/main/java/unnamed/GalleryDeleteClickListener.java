/*
 * Responds to any button of the dialog it is attached to by calling PageGallery.attachController
 * for the gallery; which is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageGallery;

public class GalleryDeleteClickListener implements
		DialogInterface.OnClickListener {
	final PageGallery gallery;

	public GalleryDeleteClickListener(PageGallery supergallery) {
		gallery = supergallery;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PageGallery.attachController(gallery);
	}

}
