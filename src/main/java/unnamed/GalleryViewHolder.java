/*
 * Caches a gallery item's ImageView so recycled views skip findViewById.
 */
package unnamed;

import android.widget.ImageView;

class GalleryViewHolder {
    ImageView icon;
    final SpecialImageGalleryAdapter adapter;

    GalleryViewHolder(SpecialImageGalleryAdapter adapter)
    {
        this.adapter = adapter;
    }
}
