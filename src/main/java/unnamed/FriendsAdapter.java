/*
 * Binds users to recycled friend rows followed by a footer row, showing an avatar, a nickname and
 * one source label passed at construction. An avatar bitmap returned at once by the loader is
 * drawn, and its position is added to pendingIds. A later load arrives through UserImageCallback,
 * which checks the avatar's tag. A status of 1 adds a small icon to the avatar. Tapping a row
 * opens PageOtherUser through UserClickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.qieke.basetype.User;
import com.quararex.qieke.widget.CustomImageViewWithIcon;
import com.quararex.uvanmobile.R;

public class FriendsAdapter extends BaseListAdapter {

    public static int ITEM_VIEW_TYPE = 1;
    public static int VIEW_TYPE_COUNT = 2;

    private AsyncImageLoader imageLoader = new AsyncImageLoader(false);
    /**
     * The same label appears on every row; a null or empty value shows an empty string.
     */
    private String sourceText;

    public FriendsAdapter(Context context, CallbackHandler callbackHandler,
            String sourceText) {
        super(context, callbackHandler);
        this.sourceText = sourceText;
    }

    @Override
    public void clearCache() {
        imageLoader.clearCache();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isShowed = false;
        // Positions at or past items.size() return the shared footer view.
        if (getItemViewType(position) == 0) {
            return this.footerView;
        } else {
            UserViewHolder viewHolder;
            // A new row is inflated and its views are looked up once, then kept in the holder
            // stored as the row's tag.
            if (convertView == null) {
                viewHolder = new UserViewHolder();
                convertView = inflater.inflate(R.layout.item_addfriends_for_inform, null);
                viewHolder.avatar = (CustomImageViewWithIcon) convertView
                        .findViewById(R.id.iv_usericon);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_username);
                viewHolder.sourceView = (TextView) convertView.findViewById(R.id.tv_friends_comefrom);
                viewHolder.addButton = (Button) convertView.findViewById(R.id.btn_add);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (UserViewHolder) convertView.getTag();
            }

            User user = (User) getItem(position);
            // The tag is the user object itself. UserImageCallback compares it by identity to drop
            // a late avatar after the row has been reused.
            viewHolder.avatar.setTag(user);
            // avatars are loaded only for tracked positions or users flagged to always load
            if ((loadedIds.indexOf(Integer.valueOf(position)) == -1)
                    && (pendingIds.indexOf(Integer.valueOf(position)) == -1) && !user.forceLoadImage) {
                viewHolder.avatar.setMainImageResource(R.drawable.blank_boy);
            } else {
                if (!TextUtils.isEmpty(user.getIcon35())) {
                    try {
                        UserImageCallback imageCallback = new UserImageCallback(this, user, viewHolder);
                        Bitmap bitmap = imageLoader.loadBitmap(user.getIcon35(),
                                imageCallback);
                        // A null bitmap leaves the blank placeholder until the callback, if it
                        // runs, sets the image.
                        if (bitmap != null) {
                            viewHolder.avatar.setMainBitmap(bitmap);
                            pendingIds.add(Integer.valueOf(position));
                        } else {
                            viewHolder.avatar.setMainImageResource(R.drawable.blank_boy);
                        }
                    } catch (OutOfMemoryError e) {
                        // Running out of memory or any other failure while loading falls back to
                        // the blank placeholder.
                        viewHolder.avatar.setMainImageResource(R.drawable.blank_boy);
                    } catch (Exception e) {
                        viewHolder.avatar.setMainImageResource(R.drawable.blank_boy);
                    }
                } else {
                    viewHolder.avatar.setMainImageResource(R.drawable.blank_boy);
                }
            }

            // Only status 1 shows the avatar's icon, and any other value hides it. isShowed starts
            // false on each call, so recycled rows are reset too.
            if (user.getExchangePhoneStatus() == 1) {
                isShowed = true;
            }
            viewHolder.avatar.setIconVisible(isShowed);

            // The nickname is cleared explicitly when empty, so a recycled row does not keep the
            // previous user's name.
            if (!TextUtils.isEmpty(user.getNickname())) {
                viewHolder.nameView.setText(user.getNickname());
            } else {
                viewHolder.nameView.setText("");
            }

            if (!TextUtils.isEmpty(sourceText)) {
                viewHolder.sourceView.setText(sourceText);
            } else {
                viewHolder.sourceView.setText("");
            }

            convertView.setOnClickListener(new UserClickListener(FriendsAdapter.this, user));
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 items, positions 0 to 4 are ITEM_VIEW_TYPE and position 5 is the footer,
        // type 0.
        if (position < items.size()) {
            return ITEM_VIEW_TYPE;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two types cover footer type 0 and item type 1, and every value returned by
        // getItemViewType must be below this count.
        return VIEW_TYPE_COUNT;
    }

}
