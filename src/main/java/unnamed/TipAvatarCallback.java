/*
 * Receives an asynchronously loaded avatar and sets it only when the URL matches the tip's icon35
 * and the icon view's tag is still this exact Tip object, so a recycled row keeps its current
 * avatar.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.Tip;

class TipAvatarCallback implements BitmapLoadCallback {

	final Tip tip;
	final TipViewHolder holder;
	final TipListAdapter adapter;

	TipAvatarCallback(TipListAdapter adapter, Tip tip, TipViewHolder holder) {
		this.adapter = adapter;
		this.tip = tip;
		this.holder = holder;
	}
	@Override
	public void onImageLoaded(Bitmap icon, String imageUrl) {
		if (this.tip.icon35.equals(imageUrl) && holder.icon.getTag() == this.tip)
		{
			holder.icon.setMainBitmap(icon);
		}
	}

	@Override
	public void onImageReset() {
	}

}
