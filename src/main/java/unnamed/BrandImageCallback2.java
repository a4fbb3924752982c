package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.quararex.qieke.basetype.Brand;

/**
 * Puts a bitmap that finished loading later into one grid cell image.
 */
class BrandImageCallback2 implements BitmapLoadCallback {
    final BrandAdapter adapter;

    final Brand brand;

    final ImageView image;

    @Override
    public void onImageReset() {
    }

    BrandImageCallback2(BrandAdapter adapter, Brand brand, ImageView image) {
        this.adapter = adapter;
        this.brand = brand;
        this.image = image;
    }

    @Override
    public void onImageLoaded(Bitmap b, String url) {
        // Created only when imageUrl is non-empty, so equals is not called on null. The image's
        // tag is the brand its cell shows now.
        if (brand.imageUrl.equals(url) && image.getTag() == brand)
        {
            image.setImageBitmap(b);
        }
    }

}
