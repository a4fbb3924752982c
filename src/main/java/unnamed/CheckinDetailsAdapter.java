/*
 * Binds a list of Comment items, plus one footer row, into rows that show an avatar, a nickname,
 * optional text, a time and an optional photo. getView fills a recycled CheckinDetailsViewHolder
 * and tags both image views with the row's comment. It then asks the shared AsyncImageLoader for
 * the avatar and the photo: a bitmap returned at once is shown, otherwise a placeholder stays
 * until CommentAvatarCallback or CommentPhotoCallback2 sets the image. Each bind attaches fresh
 * click and context-menu listeners for that comment, and the photo listener calls findPhotos to
 * build the gallery list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.basetype.Comment;
import com.quararex.qieke.basetype.Photo;
import com.quararex.qieke.basetype.Venue;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

public class CheckinDetailsAdapter extends BaseListAdapter {
    private AsyncImageLoader imageLoader;
    public String venueId;
    /**
     * Copied into each Photo's poiId by findPhotos; it is 0 unless given to the constructor or to
     * setSourceType.
     */
    public int sourceType;

    public CheckinDetailsAdapter(Context context,CallbackHandler handler) {
        super(context,handler);
        this.venueId = null;
        this.sourceType = 0;
        this.imageLoader=new AsyncImageLoader(false);
    }

    public CheckinDetailsAdapter(Context context,CallbackHandler handler,String venueId,int sourceType) {
        super(context,handler);
        this.venueId = venueId;
        this.sourceType = sourceType;
        this.imageLoader=new AsyncImageLoader(false);
    }

    @Override
    public void clearCache() {
        imageLoader.clearCache();
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    public int getCommentCount() {
        // Counts only data items, not the footer row, and gives 0 while items is null.
        return items == null ? 0 : items.size();
    }

    @Override
    public void setItems(ArrayList items) {
        super.setItems(items);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == 0) {
            // The footer row returns the shared footerView and ignores convertView.
            view = footerView;
        } else {
            CheckinDetailsViewHolder viewHolder = null;

            // A row is inflated and its child views cached in a new holder only when there is
            // nothing to recycle; a recycled row brings its holder back through its tag.
            if (convertView == null) {
                viewHolder = new CheckinDetailsViewHolder(this);
                view = inflater.inflate(R.layout.item_friends_checkin_details_list_item, null);
                viewHolder.timeView = (TextView) view.findViewById(R.id.timeTextView);
                viewHolder.usernameView = (TextView) view.findViewById(R.id.username);
                viewHolder.avatarView = (ImageView) view.findViewById(R.id.photo);
                viewHolder.photoView = (ImageView) view.findViewById(R.id.photoLarge);
                viewHolder.secondLineView = (TextView) view.findViewById(R.id.secondLine);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (CheckinDetailsViewHolder) view.getTag();
            }

            final Comment comment = (Comment) getItem(position);
            // Both image views are tagged with this comment before any load starts, so the
            // callbacks can check that a late bitmap still belongs to the row's current comment; a
            // recycled row has been retagged by then, and its old load is dropped.
            viewHolder.avatarView.setTag(comment);
            viewHolder.photoView.setTag(comment);

            // The avatar loads if the position is already in loadedIds or pendingIds, or if
            // comment.success is set. Otherwise the placeholder is shown.
            if (loadedIds.indexOf(Integer.valueOf(position)) != -1 || pendingIds.indexOf(Integer.valueOf(position)) != -1 || comment.success) {
                if (comment.icon != null && !TextUtils.isEmpty(comment.icon)) {
                    try {
                        final Bitmap avatar = imageLoader.loadBitmap(comment.icon, new CommentAvatarCallback(this, comment, viewHolder));


                        // A non-null result is shown at once and the position is recorded in
                        // pendingIds; a null result leaves the placeholder until the callback sets
                        // the image.
                        if (avatar != null) {
                            viewHolder.avatarView.setImageBitmap(avatar);
                            pendingIds.add(Integer.valueOf(position));
                        } else {
                            viewHolder.avatarView.setImageResource(R.drawable.blank_boy);
                        }
                    } catch(OutOfMemoryError e) {
                        viewHolder.avatarView.setImageResource(R.drawable.blank_boy);
                    } catch (Exception e) {
                        viewHolder.avatarView.setImageResource(R.drawable.blank_boy);
                    }
                } else {
                    viewHolder.avatarView.setImageResource(R.drawable.blank_boy);
                }
            } else {
                viewHolder.avatarView.setImageResource(R.drawable.blank_boy);
            }

            viewHolder.usernameView.setText(comment.nickName);

            // Set to GONE rather than left blank, so a comment with no text takes no space in the
            // row.
            if (!TextUtils.isEmpty(comment.content)) {
                viewHolder.secondLineView.setText(comment.content);
                viewHolder.secondLineView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.secondLineView.setVisibility(View.GONE);
            }

            viewHolder.timeView.setText(ScreenUtil.formatShortDateTime(comment.time));

            // The photo view is shown only when midImageUrl is set and is hidden otherwise, so a
            // recycled row never keeps an earlier comment's photo visible.
            if (!TextUtils.isEmpty(comment.midImageUrl)) {
                viewHolder.photoView.setVisibility(View.VISIBLE);

                try {
                    Bitmap comentPhoto = imageLoader.loadBitmap(comment.midImageUrl, new CommentPhotoCallback2(this, comment, viewHolder));

                    if (comentPhoto != null) {
                        viewHolder.photoView.setImageBitmap(comentPhoto);
                    } else {
                        viewHolder.photoView.setImageResource(R.drawable.bg_empty_camera);
                    }
                } catch(OutOfMemoryError e) {
                    viewHolder.photoView.setImageResource(R.drawable.bg_empty_camera);
                } catch (Exception e) {
                    viewHolder.photoView.setImageResource(R.drawable.bg_empty_camera);
                }


            } else {
                viewHolder.photoView.setVisibility(View.GONE);
            }

            // Listeners are rebuilt on every bind so a recycled row acts on its current comment;
            // the context-menu listener also receives the position.
            viewHolder.usernameView.setOnClickListener(new CommentUserClickListener(this, comment));
            viewHolder.avatarView.setOnClickListener(new CommentAvatarClickListener(this, comment));
            viewHolder.photoView.setOnClickListener(new CommentPhotoClickListener(this, comment));
            view.setOnCreateContextMenuListener(new CommentContextMenuListener(this, comment, position));

        }
        return view;
    }

    /**
     * Collects each comment that has a bigImageUrl, in list order, into Photo objects, and stores
     * in totalPhotos the index of the one whose bigImgUrl equals imgUrl. The index counts only
     * photos: for comments A (big image), B (none) and C (big image), asking for C's url gives
     * photos [A, C] and totalPhotos 1. With no match the index stays 0, and with a repeated url
     * the later one wins. The method returns null when items is null or empty, or when no comment
     * has a big image.
     */
    public Venue.Photos findPhotos(String imgUrl){
        if (items != null && items.size() > 0) {
            int iSize = items.size();
            ArrayList photos = new ArrayList();
            int iSelectIdx = 0 ;

            Venue.Photos data = null;
            for (int i = 0; i < iSize; i++) {
                Comment comment = (Comment) items.get(i);
                if (comment != null && !TextUtils.isEmpty(comment.bigImageUrl)) {
                    Photo temp = new Photo();
                    temp.poiId = sourceType;
                    temp.photoId = comment.photoId;
                    if (comment.reserved != 0) {
                        temp.comeFrom = 1;
                    }else {
                        temp.comeFrom = 2;
                    }
                    temp.bigImgUrl = comment.bigImageUrl;
                    temp.userId = comment.userId;
                    temp.targetId = comment.id;
                    temp.nickName = comment.nickName;
                    temp.time = comment.time;

                    if(temp.bigImgUrl.equals(imgUrl)){
                        iSelectIdx = photos.size();
                    }
                    photos.add(temp);
                }
            }

            if (photos.size() > 0) {
                data = new Venue.Photos();
                data.photos = photos;
                data.totalPhotos = iSelectIdx;
            }
            return data ;
        }
        return null ;
    }



    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    // the position right after the data shows the footer
    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
