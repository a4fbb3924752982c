/*
 * Responds to an item click in this list by sending the clicked row view a synthetic DPAD_CENTER
 * key-up, so the row's own key handling performs the action.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageMSG;

public class PageMsgItemClickListenerThree implements AdapterView.OnItemClickListener {
    final PageMSG page;

    public PageMsgItemClickListenerThree(final PageMSG page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
            // The position and id arguments are not consulted; only the clicked view receives the
            // event.
            KeyEvent key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
            view.onKeyUp(key.getKeyCode(), key);
    }
}
