/*
 * Turns a list item click into a synthetic key-up of the D-pad center key on the clicked row view,
 * so the row handles it as a center-key release. The position and id are unused.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageMessageDetail;

public class PageMessageDetailItemClickListener implements AdapterView.OnItemClickListener {
    final PageMessageDetail page;
    public PageMessageDetailItemClickListener(PageMessageDetail page) {
	this.page = page;
    }
    @Override
    public void onItemClick(AdapterView<?> parentview, View view, int position, long id) {
	KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
	view.onKeyUp(keyEvent.getKeyCode(), keyEvent);
    }
}
