/*
 * Lists pending friend requests, one row per user with avatar, nickname and accept and deny
 * buttons, plus a footer row past the last item. Button clicks post messages to the shared handler
 * through AcceptRequestClickListener and DenyRequestClickListener. Avatar bitmaps that are not
 * returned at once arrive later through RequestAvatarCallback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.basetype.User;
import com.quararex.uvanmobile.R;

public class FriendRequestAdapter2 extends BaseListAdapter {
	
	public static int TYPE_ITEM = 1;

	public static int TYPE_COUNT = 2;

	private AsyncImageLoader loader = new AsyncImageLoader(false);
	
	private int position;
	
	public FriendRequestAdapter2(Context a, CallbackHandler handler) {
		super(a, handler);
	}
	
	@Override
	public void clearCache() {
		loader.clearCache();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		this.position = position;
		
		// Positions at or beyond items.size() are the footer, so footerView is returned as it is
		// and nothing is bound.
		if (getItemViewType(position) == 0) {
			return footerView;
		}
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder(this);
			convertView = inflater.inflate(R.layout.item_friends_request_list, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_friends_request_list_nickname);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.item_friends_request_list_headicon);
			holder.followButton = (Button) convertView.findViewById(R.id.item_friends_request_list_btn_accept);
			holder.messageButton = (Button) convertView.findViewById(R.id.item_friends_request_list_btn_deny);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		User user = (User) getItem(position);
		// The tag holds the URL requested now, so RequestAvatarCallback drops a bitmap that
		// arrives after the view was recycled for another user.
		holder.avatarView.setTag(user.getIcon35());

		holder.nameView.setText(user.getNickname());

		// The loader is asked only once this position is in loadedIds or pendingIds, or the user
		// has forceLoadImage set; until then the placeholder shows.
		if (loadedIds.indexOf(position) == -1 && pendingIds.indexOf(position) == -1 && !user.forceLoadImage) {
			holder.avatarView.setImageResource(R.drawable.blank_boy);
		} else if (!TextUtils.isEmpty(user.getIcon35())) {
			try {
				String imageUrl = user.getIcon35();
				Bitmap avatarBitmap = loader.loadBitmap(user.getIcon35(), new RequestAvatarCallback(this,imageUrl,holder));
				// A non-null return is shown at once and the position added to pendingIds. On null
				// the placeholder stays until the callback delivers.
				if (avatarBitmap != null) {
					holder.avatarView.setImageBitmap(avatarBitmap);
					pendingIds.add(position);
				} else {
					holder.avatarView.setImageResource(R.drawable.blank_boy);
				}
			} catch (OutOfMemoryError | Exception e) {
				holder.avatarView.setImageResource(R.drawable.blank_boy);
			}
		} else {
			holder.avatarView.setImageResource(R.drawable.blank_boy);
		}
		
		holder.followButton.setOnClickListener(new AcceptRequestClickListener(this,user));
		holder.messageButton.setOnClickListener(new DenyRequestClickListener(this,user));
		
		convertView.setOnClickListener(new OpenUserClickListener(this,user));
		
		return convertView;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		// With 3 items, positions 0 to 2 get TYPE_ITEM and position 3 gets 0, the footer type.
		return (position < items.size()) ? TYPE_ITEM : 0;
	}
	
}
