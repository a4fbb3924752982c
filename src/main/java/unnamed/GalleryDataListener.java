package unnamed;

import com.quararex.qieke.PageGallery;

public class GalleryDataListener implements GalleryTapListener {
	final PageGallery gallery;

	public GalleryDataListener(PageGallery supergallery) {
		gallery = supergallery;
	}

	@Override
	public void onTap() {
		// Reload comes before notify so that the adapter reports the new data.
		PageGallery.getGalleryAdapter(gallery).reload();
		PageGallery.getGalleryAdapter(gallery).notifyDataSetChanged();
	}

}
