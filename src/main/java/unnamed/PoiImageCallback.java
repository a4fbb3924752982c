/*
 * Shows a loaded special icon on a POI row only while the icon view is still tagged with the same
 * URL. A row rebound to another POI therefore ignores a late image.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

class PoiImageCallback implements BitmapLoadCallback {
    final PoiListAdapter outer;
    final String url;
    final PoiViewHolder holder;

    PoiImageCallback(PoiListAdapter outer, String url, PoiViewHolder holder) {
        this.outer = outer;
        this.url = url;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(Bitmap image, String url1) {
        if (url.equals(url1) && url.equals(holder.specialIcon.getTag())) {
            holder.specialIcon.setImageBitmap(image);
            holder.specialIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onImageReset() {
    }
}
