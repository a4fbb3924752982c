/*
 * Holds the views of one venue row plus a reference to its adapter. Only the adapter is set by the
 * constructor; every view field starts null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.qieke.widget.CustomTextView;

class PoiViewHolder2 {
    ImageView avatar;
    ImageView badge;
    TextView count;
    CustomTextView content;
    TextView extra;
    ImageView icon;
    View container;
    TextView subtitle;
    TextView time;
    TextView title;
    final VenueAdapter owner;

    PoiViewHolder2(VenueAdapter adapter) {
       this.owner=adapter;
    }
}
