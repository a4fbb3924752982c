/*
 * Applies an asynchronously loaded logo to a brand row only while that row still shows the same
 * brand. This matters because a recycled row may be rebound to another brand before the load
 * finishes.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.Brand;

class BrandImageCallback implements BitmapLoadCallback {
    final BrandListAdapter outer;
    final Brand brand;
    final BrandViewHolder holder;

    BrandImageCallback(BrandListAdapter outer, Brand brand, BrandViewHolder holder) {
        this.outer = outer;
        this.brand = brand;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String url) {
        if (brand.imageUrl.equals(url) && holder.picView.getTag() == brand) {
            holder.picView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onImageReset() {
    }
}
