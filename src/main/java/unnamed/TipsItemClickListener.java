/*
 * Item handler that replays a tap as a key release. It builds a KeyEvent with action 1 (ACTION_UP)
 * and key code 23 (KEYCODE_DPAD_CENTER) and passes it to the tapped row's onKeyUp.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageVenueTips;

public class TipsItemClickListener
    implements AdapterView.OnItemClickListener
{

    final PageVenueTips tipsView;

    public void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        KeyEvent keyevent = new KeyEvent(1, 23);
        view.onKeyUp(keyevent.getKeyCode(), keyevent);
    }

    public TipsItemClickListener(PageVenueTips tipsview)
    {
        this.tipsView = tipsview;
    }
}
