/*
 * Turns an in-common list item click into a key-up event for the center D-pad key, action 1 and
 * code 23, and sends it to the clicked row's view.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageFriendsInCommon;

public class InCommonItemClickListener implements AdapterView.OnItemClickListener {

	final PageFriendsInCommon inCommon;

	public InCommonItemClickListener(PageFriendsInCommon inCommon) {
		this.inCommon = inCommon;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		KeyEvent event = new KeyEvent(1, 23);
		int keyCode = event.getKeyCode();
		view.onKeyUp(keyCode, event);
	}
}
