package unnamed;

import com.quararex.qieke.PageGallery;

public class GalleryDataListener implements GalleryTapListener {
	final PageGallery gallery;

	public GalleryDataListener(PageGallery supergallery) {
		gallery = supergallery;
	}

	@Override
	public void onTap() {
		// The actions are toggled before notify so that the adapter redraws them.
		PageGallery.getGalleryAdapter(gallery).toggleActions();
		PageGallery.getGalleryAdapter(gallery).notifyDataSetChanged();
	}

}
