/*
 * Draws a loaded avatar only if the URL equals the user's icon URL and the avatar view is still
 * tagged with that same user object, so recycled rows ignore late loads. A reset does nothing.
 */
package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.User;

class UserImageCallback  implements BitmapLoadCallback {
    final FriendsAdapter outer;
    final User user;
    final UserViewHolder holder;

    UserImageCallback (FriendsAdapter outer, User user, UserViewHolder holder) {
        this.outer = outer;
        this.user = user;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String url) {
        if (user.getIcon35().equals(url) && holder.avatar.getTag() == user) {
            holder.avatar.setMainBitmap(bitmap);
        }
    }

    @Override
    public void onImageReset() {

    }
}
