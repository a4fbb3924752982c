package unnamed;

/**
 * Receives the delete and flag taps of a photo page in PhotoGalleryAdapter.
 */
public interface GalleryActionListener {
    void onDeleteRequested();

    void onFlagRequested();
}
