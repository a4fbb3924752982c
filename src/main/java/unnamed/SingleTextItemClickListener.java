/*
 * Click handler for a single-text list row: each click starts an activity from the list view's
 * context, using the intent held by the row's TextIntent.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.TextIntent;
import com.quararex.qieke.widget.SingleTextListView;

public class SingleTextItemClickListener implements View.OnClickListener {
    final TextIntent intent;
    final SingleTextListView view;

    public SingleTextItemClickListener(SingleTextListView singleTextListView, TextIntent textIntent) {
        this.view = singleTextListView;
        this.intent = textIntent;
    }

    @Override
    public void onClick(View arg0) {
        this.view.getContext().startActivity(this.intent.getIntent());
    }
}
