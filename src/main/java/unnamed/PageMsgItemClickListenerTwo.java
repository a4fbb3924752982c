/*
 * Forwards an item click to the clicked row as a DPAD_CENTER key-up event, reusing the behaviour
 * the row already has for that key.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageMSG;

public class PageMsgItemClickListenerTwo implements AdapterView.OnItemClickListener {
	final PageMSG page;

	public PageMsgItemClickListenerTwo(final PageMSG page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The event is built locally and delivered straight to onKeyUp, without going through the
		// activity's key dispatch.
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		view.onKeyUp(key.getKeyCode(), key);
	}
}
