package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.Comment;

/**
 * Sets a late-loaded avatar only when the url equals this comment's icon and the row still shows
 * this comment. onImageReset leaves the current image in place.
 */
class CommentAvatarCallback implements BitmapLoadCallback {
    final CheckinDetailsAdapter adapter;
    final Comment comment;
    final CheckinDetailsViewHolder viewHolder;

    CommentAvatarCallback(final CheckinDetailsAdapter adapter, final Comment comment, final CheckinDetailsViewHolder viewHolder) {
        this.adapter = adapter;
        this.comment = comment;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String url) {
        if(comment.icon.equals(url) && viewHolder.avatarView.getTag() == comment) {
            viewHolder.avatarView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onImageReset() {
    }
}
