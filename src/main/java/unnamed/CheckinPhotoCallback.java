package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.Dynamic;

/**
 * Sets the loaded large photo on the holder only when the delivered URL equals this Dynamic's
 * midImgUrl and the row still shows this Dynamic.
 */
class CheckinPhotoCallback implements BitmapLoadCallback {

	final CheckinFeedAdapter adapter;
	final Dynamic dynamic;
	final CheckinViewHolder2 holder;
	
	CheckinPhotoCallback(CheckinFeedAdapter adapter, Dynamic dynamic, CheckinViewHolder2 holder) {
		this.adapter = adapter;
		this.dynamic = dynamic;
		this.holder = holder;
	}
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String url) {
		if (dynamic.midImgUrl.equals(url) && holder.photoLarge.getTag() == dynamic) {
			holder.photoLarge.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onImageReset() {}
	
}
