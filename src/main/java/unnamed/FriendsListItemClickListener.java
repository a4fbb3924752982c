/*
 * Turns a friends-list item click into a key-up event for key code 23, KEYCODE_DPAD_CENTER with
 * action 1 as ACTION_UP, and sends it to the clicked row view.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageFriendsList;

public class FriendsListItemClickListener implements AdapterView.OnItemClickListener {

	final PageFriendsList friendsList;

	public FriendsListItemClickListener(PageFriendsList friendsList) {
		this.friendsList = friendsList;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		KeyEvent event = new KeyEvent(1, 23);
		int keyCode = event.getKeyCode();
		view.onKeyUp(keyCode, event);
	}
}
