package unnamed;

import com.quararex.qieke.PageGallery;

public class GalleryDataListener implements DataChangeCallback {
	final PageGallery gallery;

	public GalleryDataListener(PageGallery supergallery) {
		gallery = supergallery;
	}

	@Override
	public void onDataChanged() {
		// Reload comes before notify so that the adapter reports the new data.
		PageGallery.getGalleryAdapter(gallery).reload();
		PageGallery.getGalleryAdapter(gallery).notifyDataSetChanged();
	}

}
