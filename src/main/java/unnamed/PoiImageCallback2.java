package unnamed;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Sets the special icon when an async load finishes, but only if the loaded URL equals the one
 * this callback was made for and the row still asks for it.
 */
class PoiImageCallback2 implements BitmapLoadCallback {
	final PoiListAdapter2 adapter;
	final String expectedTag;
	final PoiViewHolder3 holder;
	
	PoiImageCallback2(PoiListAdapter2 adapter, String expectedTag, PoiViewHolder3 holder) {
		this.adapter = adapter;
		this.expectedTag = expectedTag;
		this.holder = holder;
	}

	@Override
	public void onImageLoaded(Bitmap loadedImg, String url) {
		if (expectedTag.equals(url) && expectedTag.equals(holder.specialHereIcon.getTag())) {
			holder.specialHereIcon.setImageBitmap(loadedImg);
			holder.specialHereIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onImageReset() {
	}
}
