/*
 * Holds the views of one special row plus the adapter that created it. SpecialListAdapter fills
 * the view fields after inflating and stores the holder as the row's tag.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SpecialViewHolder2 {
    View container;
    TextView content;
    View otherInfo;
    TextView otherPrice;
    TextView distance;
    ImageView image;
    TextView address;
    TextView flagV2;
    TextView flag;
    TextView otherDiscount;
    ImageView state;
    TextView otherSource;
    TextView name;
    final SpecialListAdapter owner;

    SpecialViewHolder2(SpecialListAdapter adapter) {
        this.owner = adapter;
    }
}
