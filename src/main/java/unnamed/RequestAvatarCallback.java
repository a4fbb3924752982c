package unnamed;

import android.graphics.Bitmap;

/**
 * Sets the avatar only when the delivered URL equals the one captured at request time and the row
 * still asks for it.
 */
class RequestAvatarCallback implements BitmapLoadCallback {
	
	final FriendRequestAdapter2 adapter;
	final String url;
	final ItemHolder holder;
	
	RequestAvatarCallback(FriendRequestAdapter2 adapter, String url, ItemHolder holder) {
		this.adapter = adapter;
		this.url = url;
		this.holder = holder;
	}
	
	public void onImageLoaded(Bitmap avatar, String imageUrl) {
		if (url.equals(imageUrl) && url.equals(holder.avatarView.getTag())) {
			holder.avatarView.setImageBitmap(avatar);
		}
	}

	public void onImageReset() {}
	
}
