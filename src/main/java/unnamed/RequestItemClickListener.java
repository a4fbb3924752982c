/*
 * Replays an item click on the row's own view as a key release of code 23 (KEYCODE_DPAD_CENTER,
 * action 1 = ACTION_UP), so the row reacts as it would to a hardware select press.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageRequestList;

public class RequestItemClickListener implements AdapterView.OnItemClickListener {
    final PageRequestList page;

    public RequestItemClickListener(PageRequestList page) {
        this.page = page;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        KeyEvent event = new KeyEvent(1, 23);
        view.onKeyUp(event.getKeyCode(), event);
    }

}
