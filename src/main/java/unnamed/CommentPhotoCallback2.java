package unnamed;

import android.graphics.Bitmap;

import com.quararex.qieke.basetype.Comment;

/**
 * Sets a late-loaded photo only when the url equals this comment's midImageUrl and the row still
 * shows this comment. onImageReset leaves the current image in place.
 */
class CommentPhotoCallback2 implements BitmapLoadCallback {
    final CheckinDetailsAdapter adapter;
    final Comment comment;
    final CheckinDetailsViewHolder viewHolder;

    CommentPhotoCallback2(final CheckinDetailsAdapter adapter, final Comment comment, final CheckinDetailsViewHolder viewHolder) {
        this.adapter = adapter;
        this.comment = comment;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String url) {
        if(comment.midImageUrl.equals(url) && viewHolder.photoView.getTag() == comment) {
            viewHolder.photoView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onImageReset() {
    }
}
