package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.Special;

/**
 * Puts a bitmap that finished loading later into the row picture.
 */
class SpecialImageCallback3 implements BitmapLoadCallback {
    final SpecialAdapter2 adapter;

    final Special special;

    final SpecialViewHolder3 holder;

    @Override
    public void onImageReset() {
    }

    SpecialImageCallback3(SpecialAdapter2 adapter, Special special, SpecialViewHolder3 holder) {
        this.adapter = adapter;
        this.special = special;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(Bitmap b, String url) {
        // The adapter creates this callback only when imgUrl is non-empty, so equals is not called
        // on null. A picture is dropped once the row shows another special.
        if (special.imgUrl.equals(url) && holder.pic.getTag() == special) {
            holder.pic.setImageBitmap(b);
        }
    }

}
