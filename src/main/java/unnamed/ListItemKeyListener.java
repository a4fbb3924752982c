/*
 * Turns list item clicks into a synthetic DPAD_CENTER key-up sent straight to the row view's
 * onKeyUp; position and id are not used.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageVenueCheckIn;

public class ListItemKeyListener implements AdapterView.OnItemClickListener {
	final PageVenueCheckIn venueCheckIn;

	public ListItemKeyListener(PageVenueCheckIn venueCheckIn) {
		super();
		this.venueCheckIn = venueCheckIn;
	}

	// 响应项目点击。点击的部分包括了已绑定的按钮，以实现模拟点击。
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only an up event is built; no matching key-down is sent first.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_DPAD_CENTER);
		view.onKeyUp(event.getKeyCode(), event);
	}
}
