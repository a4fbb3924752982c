/*
 * Turns an item click into a synthetic D-pad center key-up sent to the clicked row's view, so the
 * row reacts as it does to that key.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageCheckInList;

public class ListItemClickListener implements AdapterView.OnItemClickListener {
    
    final PageCheckInList list;
    
    public ListItemClickListener(PageCheckInList list) {
        super();
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        KeyEvent enterKey = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        view.onKeyUp(enterKey.getKeyCode(), enterKey);
    }
    
}
