package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.Dynamic;

/**
 * Draws a finished avatar into the holder when the delivered URL equals this Dynamic's icon35
 * and the row still shows this Dynamic.
 */
class CheckinAvatarCallback implements BitmapLoadCallback {
	
	final CheckinFeedAdapter adapter;
	final Dynamic dynamic;
	final CheckinViewHolder2 holder;
	
	CheckinAvatarCallback(CheckinFeedAdapter adapter, Dynamic dynamic, CheckinViewHolder2 holder) {
		this.adapter = adapter;
		this.dynamic = dynamic;
		this.holder = holder;
	}
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String imageUrl) {
		if (dynamic.icon35.equals(imageUrl) && holder.userPhoto.getTag() == dynamic) {
			holder.userPhoto.setMainBitmap(bitmap);
		}
	}

	@Override
	public void onImageReset() {
	}
	
}
