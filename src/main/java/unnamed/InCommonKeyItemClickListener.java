/*
 * Sends the clicked row view a synthetic key-up event, KeyEvent action 1 and KEYCODE_DPAD_CENTER
 * 23, so the row handles the click as its own key press.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageFriendsInCommon;

public class InCommonKeyItemClickListener implements AdapterView.OnItemClickListener {

	final PageFriendsInCommon inCommon;

	public InCommonKeyItemClickListener(PageFriendsInCommon inCommon) {
		this.inCommon = inCommon;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		KeyEvent event = new KeyEvent(1, 23);
		int keyCode = event.getKeyCode();
		view.onKeyUp(keyCode, event);
	}
}
