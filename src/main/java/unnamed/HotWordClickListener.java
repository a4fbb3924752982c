/*
 * Click handler for hot-word views: it passes the view's Integer tag as the index and its TextView
 * text as the word to the layout's dispatchClick.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.quararex.qieke.widget.HotWordLayout;

public class HotWordClickListener implements View.OnClickListener {
    final HotWordLayout layout;

    public HotWordClickListener(HotWordLayout hotWordLayout) {
        this.layout = hotWordLayout;
    }

    @Override
    public void onClick(View v) {
        // The view must be a TextView with an Integer tag, or the casts throw.
        this.layout.dispatchClick(((Integer) v.getTag()).intValue(), ((TextView) v).getText().toString());
    }
}
