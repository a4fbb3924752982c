package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.uvanmobile.R;

/**
 * Rows of PageAddFriendsToContacts's two lists of FriendInfo: avatar and name. Mode 1 (friends
 * not in the contacts) adds a button that asks the page's handler to save the friend as a contact
 * (MESSAGE_ADD_TO_CONTACTS, the friend as obj). Avatars load only for rows in loadedIds.
 */
public class FriendListAdapter extends BaseListAdapter implements BitmapLoadCallback, View.OnClickListener {

    public static final int MESSAGE_ADD_TO_CONTACTS = 3;

    private final int mode;
    private AsyncImageLoader imageLoader;

    public FriendListAdapter(Context context, CallbackHandler handler) {
        this(context, handler, 0);
    }

    public FriendListAdapter(Context context, CallbackHandler handler, int mode) {
        super(context, handler);
        this.mode = mode;
        this.imageLoader = new AsyncImageLoader(false);
    }

    @Override
    public void clearCache() {
        imageLoader.clearCache();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return footerView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_addfriends_tocontacts, null);
        }
        FriendInfo friend = (FriendInfo) getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_usericon);
        Bitmap avatar = null;
        if (isIdLoaded(position) && !TextUtils.isEmpty(friend.avatarUrl)) {
            avatar = imageLoader.loadBitmap(friend.avatarUrl, this);
        }
        if (avatar != null) {
            icon.setImageBitmap(avatar);
            pendingIds.add(Integer.valueOf(position));
        } else {
            icon.setImageResource(R.drawable.blank_boy);
        }
        ((TextView) convertView.findViewById(R.id.tv_username)).setText(friend.name);
        Button add = (Button) convertView.findViewById(R.id.btn_add);
        if (mode == 1) {
            add.setVisibility(View.VISIBLE);
            add.setTag(friend);
            add.setOnClickListener(this);
        } else {
            add.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void onClick(View v) {
        handler.obtainMessage(MESSAGE_ADD_TO_CONTACTS, v.getTag()).sendToTarget();
    }

    /**
     * A loaded avatar is in the cache now: draw the rows again to show it.
     */
    public void onImageLoaded(Bitmap bitmap, String imageKey) {
        notifyDataSetChanged();
    }

    public void onImageReset() {
    }
}
