package unnamed;

import android.graphics.Bitmap;

/**
 * Sets the avatar only when the delivered URL equals the one captured when the load was requested
 * and the row still asks for it.
 */
class FriendAvatarCallback implements BitmapLoadCallback {
	
	final FriendsAdapter2 adapter;
	final String url; 
	final FriendViewHolder holder;
	
	FriendAvatarCallback(FriendsAdapter2 adapter, String url, FriendViewHolder holder) {
		this.adapter = adapter;
		this.url = url;
		this.holder = holder;
	}
	
	public void onImageLoaded(Bitmap avatar, String imageUrl) {
		if (url.equals(imageUrl) && url.equals(holder.avatarView.getTag())) {
			holder.avatarView.setMainBitmap(avatar);
		}
	}
	
	public void onImageReset() {
		
	}
}
