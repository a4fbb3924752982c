/*
 * Turns a tap on a dynamic-list row into a key-up event sent to the row's own view, so the row
 * reacts as if it had received a key press.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageFriendsDynamicList;

public class DynamicListItemClickListener implements AdapterView.OnItemClickListener {

	final PageFriendsDynamicList dynamicList;

	public DynamicListItemClickListener(PageFriendsDynamicList dynamicList) {
		this.dynamicList = dynamicList;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Action 1 is KeyEvent.ACTION_UP and key code 23 is KEYCODE_DPAD_CENTER.
		KeyEvent event = new KeyEvent(1, 23);
		int keyCode = event.getKeyCode();
		view.onKeyUp(keyCode, event);
	}
}
