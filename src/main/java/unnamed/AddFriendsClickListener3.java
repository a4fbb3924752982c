/*
 * Starts the add-friends page from the friends-list activity when a view is clicked, putting the
 * integer 2 in the intent under the add-friends type key.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageAddFriends;
import com.quararex.qieke.PageFriendsList;

public class AddFriendsClickListener3 implements View.OnClickListener {

	final PageFriendsList friendsList;

	public AddFriendsClickListener3(PageFriendsList friendsList) {
		this.friendsList = friendsList;
	}

	public void onClick(View view) {
		PageFriendsList activity = this.friendsList;
		Intent intent = new Intent(this.friendsList, PageAddFriends.class);
		intent.putExtra("com.quararex.qieke.pageaddfriends.type", 2);
		activity.startActivity(intent);
	}
}
