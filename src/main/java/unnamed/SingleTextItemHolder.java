/*
 * Holder for one row of the single-text list: its root view, icon, title and divider, plus the
 * owning list view; callers set the public view fields.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.widget.SingleTextListView;

public class SingleTextItemHolder {
    public ImageView icon;
    public View itemView;
    public TextView title;
    public View divider;
    final SingleTextListView listView;

    public SingleTextItemHolder(SingleTextListView singleTextListView) {
        this.listView = singleTextListView;
    }
}
