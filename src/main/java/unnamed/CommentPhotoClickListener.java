/*
 * Opens PageGallery when a comment's photo is tapped, provided midImageUrl is non-empty and does
 * not start with the INTENT_PARAM_TEMP_COMMENT_PHOTO prefix. It asks the adapter's findPhotos for
 * the photo list keyed by this comment's bigImageUrl. It passes that list, with its totalPhotos
 * value as the start position, and starts the gallery for a result with request code 11. A null
 * list opens nothing.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageGallery;
import com.quararex.qieke.basetype.Comment;
import com.quararex.qieke.basetype.Venue;

class CommentPhotoClickListener implements View.OnClickListener {
    final CheckinDetailsAdapter adapter;
    final Comment comment;

    CommentPhotoClickListener(final CheckinDetailsAdapter adapter, final Comment comment) {
        this.adapter = adapter ;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        if(!TextUtils.isEmpty(comment.midImageUrl) && !comment.midImageUrl.startsWith("INTENT_PARAM_TEMP_COMMENT_PHOTO")) {
            Venue.Photos photos = adapter.findPhotos(comment.bigImageUrl);
            if(photos != null) {
                Intent intent = new Intent(adapter.activity, PageGallery.class);
                intent.putExtra("GRIDVIEW_IMG_POSITION", photos.totalPhotos);
                intent.putExtra("GRIDVIEW_IMG_LIST", photos);
                adapter.activity.startActivityForResult(intent, 11);
            }
        }
    }
}
