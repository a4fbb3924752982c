/*
 * Closes the dialog on any button press; the stored gallery is kept but never used by this
 * listener.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageGallery;

public class GalleryDismissListener implements DialogInterface.OnClickListener {
	final PageGallery gallery;

	public GalleryDismissListener(PageGallery supergallery) {
		gallery = supergallery;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
