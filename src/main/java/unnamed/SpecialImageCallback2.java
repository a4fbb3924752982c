package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.Special;

/**
 * Image callback for one special row.
 */
class SpecialImageCallback2 implements BitmapLoadCallback {
    final SpecialListAdapter owner;
    final Special item;
    final SpecialViewHolder2 holder;

    SpecialImageCallback2(SpecialListAdapter adapter, Special special, SpecialViewHolder2 holder2) {
        this.owner = adapter;
        this.item = special;
        this.holder = holder2;
    }

    @Override
    public void onImageLoaded(Bitmap bmp, String imageUrl) {
        // Only this special's imgUrl is applied, and only while the row still shows this special.
        if (item.imgUrl.equals(imageUrl) && holder.image.getTag() == item) {
            holder.image.setImageBitmap(bmp);
        }
    }

    @Override
    public void onImageReset() {}
}
