package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageGallery;

/**
 * Listener to the click event of options
 */
public class GalleryOptionClickListener implements DialogInterface.OnClickListener {
	final PageGallery gallery;

	public GalleryOptionClickListener(PageGallery supergallery) {
		gallery = supergallery;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// remember the chosen option
		PageGallery.getGalleryController(gallery).setFlagType(which);
		// which is the index of the chosen option, and it is stored as the flag type before the
		// controller is detached.
		PageGallery.detachController(gallery);
		dialog.dismiss();
	}
}
