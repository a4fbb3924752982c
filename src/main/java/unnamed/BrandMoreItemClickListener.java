/*
 * Passes list item clicks to the row view's own onKeyUp handling, so whatever that view does for a
 * select key also runs on a touch tap.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageBrandMore;

public class BrandMoreItemClickListener implements AdapterView.OnItemClickListener {
	final PageBrandMore more;

	public BrandMoreItemClickListener(PageBrandMore more) {
		this.more = more;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// simulate a D-pad center release on the clicked item
		KeyEvent dpadCenterUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		view.onKeyUp(dpadCenterUp.getKeyCode(), dpadCenterUp);
	}
}
