/*
 * Converts a list item click into a DPAD_CENTER key-up sent to the clicked view, so the row
 * responds the same way it would to that key press.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageMSG;

public class PageMsgItemClickListener implements AdapterView.OnItemClickListener{
	final PageMSG page;

	public PageMsgItemClickListener(final PageMSG page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only the key code and the action are set; the view gets the event through onKeyUp
		// directly, with no preceding key-down.
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		view.onKeyUp(key.getKeyCode(), key);

	}

}
