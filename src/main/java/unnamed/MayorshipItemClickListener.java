package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageMayorshipList;

public class MayorshipItemClickListener implements AdapterView.OnItemClickListener {

    final PageMayorshipList mayorshipList;

    public MayorshipItemClickListener(PageMayorshipList mayorshipList) {
        super();
        this.mayorshipList = mayorshipList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap is replayed as a D-pad centre key-up on the row, whose own listener opens the
        // venue.
        KeyEvent key = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        view.onKeyUp(key.getKeyCode(), key);
    }
}
