/*
 * Keeps the gallery controller's current position in step with the selected item, which the photo
 * delete and flag tasks read to pick their photo.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageGallery;

public class GalleryItemSelectedListener implements
		AdapterView.OnItemSelectedListener {
	final PageGallery gallery;

	public GalleryItemSelectedListener(PageGallery supergallery) {
		gallery = supergallery;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// remember the selected position
		PageGallery.getGalleryController(gallery).setCurrentPosition(position);
	}

	/**
	 * Clearing the selection leaves the last stored position in place.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// no op
	}

}
