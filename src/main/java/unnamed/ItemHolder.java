/*
 * Holds the name, message button, avatar and follow button views of one row, together with the
 * adapter that created it.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder
{
	final FriendRequestAdapter2 owner;
	TextView nameView;
	Button messageButton;
	ImageView avatarView;
    Button followButton;

	
	ItemHolder( FriendRequestAdapter2 friendrequestadapter2 )
	{
		owner = friendrequestadapter2;
	}
}
