/*
 * Holds one friend-special row's icon, title, content and time views, cached in the row's tag so
 * recycled rows skip findViewById.
 */
package unnamed;

import android.widget.TextView;

import com.quararex.qieke.widget.CustomImageViewWithIcon;
import com.quararex.qieke.widget.CustomTextView;

class FriendSpecialViewHolder {
    final FriendSpecialAdapter adapter;
    public CustomImageViewWithIcon iconView;
    public TextView titleView;
    public CustomTextView contentView;
    public TextView timeView;

    FriendSpecialViewHolder(final FriendSpecialAdapter adapter) {
        this.adapter = adapter;
    }
}
