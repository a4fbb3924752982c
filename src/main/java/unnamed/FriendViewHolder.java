/*
 * Caches one friend row's child views; FriendsAdapter2 stores it as the row's tag and reuses it
 * when the row is recycled.
 */
package unnamed;

import android.widget.Button;
import android.widget.TextView;

import com.quararex.qieke.widget.CustomImageViewWithIcon;

class FriendViewHolder {
	TextView nameView;
	CustomImageViewWithIcon avatarView;
	TextView timeView;
	Button removeButton;
	
	final FriendsAdapter2 adapter;
	
	FriendViewHolder(FriendsAdapter2 adapter) {
		this.adapter = adapter;
	}
}
