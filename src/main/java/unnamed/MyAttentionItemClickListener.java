package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageMyAttention;

/**
 * An {@link AdapterView.OnItemClickListener} for {@link PageMyAttention}.
 */
public class MyAttentionItemClickListener implements AdapterView.OnItemClickListener {

    final PageMyAttention attention;

    /**
     * Constructor that registers the {@link PageMyAttention}.
     *
     * @param attention the registering {@link PageMyAttention}
     */
    public MyAttentionItemClickListener(PageMyAttention attention) {
        this.attention = attention;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Replays the tap as a D-pad centre key release on the clicked row view, so the row's own
        // key handling runs. The position and id are not used.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER);
        view.onKeyUp(event.getKeyCode(), event);
    }

}
