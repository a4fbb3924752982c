package unnamed;

/**
 * Told of a single tap on a QKGallery.
 */
public interface GalleryTapListener {
    void onTap();
}
