/*
 * Dialog button listener that, on any click, passes its stored page and list position to
 * PageAddFriends.confirmAddFriend, whichever button index fired it.
 */
package unnamed;

import android.content.DialogInterface;

import com.quararex.qieke.PageAddFriends;

public class AddFriendClickListener2 implements DialogInterface.OnClickListener {
	final PageAddFriends page;

	final int position;

	public AddFriendClickListener2(PageAddFriends page, int position) {
		this.page = page;
		this.position = position;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		PageAddFriends.confirmAddFriend(page, position);
	}
}
