/*
 * Lists friends, one row per user with avatar, nickname, an optional time line and an optional
 * remove button, plus a footer row past the last item. The avatar comes from the loader's return
 * value, or later through FriendAvatarCallback, which checks the URL tag set on each bind. Row
 * taps open the user through FriendItemClickListener. Remove taps go through
 * RemoveFriendClickListener's confirmation dialog.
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

public class FriendsAdapter2 extends BaseListAdapter {
	
	public static int TYPE_ITEM = 1;

	public static int TYPE_COUNT = 2;

	private AsyncImageLoader loader;
	
	/**
	 * Fixed at construction; the two-argument constructor passes false, which hides the remove
	 * button.
	 */
	private boolean showRemove;
	
	private int position;
	
	public FriendsAdapter2(Context a, CallbackHandler handler) {
		this(a,handler,false);
	}
	
	public FriendsAdapter2(Context a, CallbackHandler handler, boolean showRemove) {
		super(a, handler);
		this.showRemove = showRemove;
	    loader = new AsyncImageLoader(false);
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
		// Type 0 marks the footer, so footerView is returned unbound and convertView is ignored.
		if (getItemViewType(position) == 0) {
			return footerView;
		}

		FriendViewHolder holder;
		if (convertView == null) {
			holder = new FriendViewHolder(this);
			convertView = inflater.inflate(R.layout.item_friends_list, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_friends_list_name);
			holder.avatarView = (CustomImageViewWithIcon) convertView.findViewById(R.id.item_friends_list_icon);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_friends_list_time);
			holder.removeButton = (Button) convertView.findViewById(R.id.item_friends_list_btn_remove);
			convertView.setTag(holder);
		} else {
			holder = (FriendViewHolder) convertView.getTag();
		}

		User user = (User) getItem(position);
		holder.avatarView.setTag(user.getIcon35());

		holder.nameView.setText(user.getNickname());
		
		// The time line appears only for a positive pending count and is formatted from lastUpdate
		// and that count; zero or a negative count hides it.
		int count = user.getPendingCount();
		if (count > 0) {
			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(ScreenUtil.formatRelativeTime(lastUpdate, user.getPendingCount()));
		} else {
			holder.timeView.setVisibility(View.GONE);
		}
		
		// Without a load record for this position, or without forceLoadImage, the avatar stays the
		// placeholder and no load starts.
		if (loadedIds.indexOf(position) == -1 && pendingIds.indexOf(position) == -1 && !user.forceLoadImage) {
			holder.avatarView.setMainImageResource(R.drawable.blank_boy);
		} else if (!TextUtils.isEmpty(user.getIcon35())) {
			try {
				String imageUrl = user.getIcon35();
				Bitmap bitmap = loader.loadBitmap(user.getIcon35(), new FriendAvatarCallback(this,imageUrl,holder));
				if (bitmap != null) {
					holder.avatarView.setMainBitmap(bitmap);
					pendingIds.add(position);
				} else {
					holder.avatarView.setMainImageResource(R.drawable.blank_boy);
				}
			} catch (OutOfMemoryError | Exception e) {
				holder.avatarView.setMainImageResource(R.drawable.blank_boy);
			}
		} else {
			holder.avatarView.setMainImageResource(R.drawable.blank_boy);
		}
		
		// An exchange-phone status of 1 shows the icon on the avatar and any other value hides it,
		// so a recycled row never keeps the previous user's icon.
		boolean exchange = (user.getExchangePhoneStatus() == 1) ? true : false;
		holder.avatarView.setIconVisible(exchange);
				
		if (showRemove) {
			holder.removeButton.setVisibility(View.VISIBLE);
			// A new listener on each bind keeps the button tied to this row's current user.
			holder.removeButton.setOnClickListener(new RemoveFriendClickListener(this,user));
		} else {
			holder.removeButton.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new FriendItemClickListener(this,user));
		
		return convertView;
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		return (position < items.size()) ? TYPE_ITEM : 0;
	}
	
}
