/*
 * Holds the views of one POI row. It is stored as the row's tag so PoiListAdapter can rebind
 * recycled rows without searching again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class PoiViewHolder {
    ImageView picView;
    ImageView specialIcon;
    ImageView trendingIcon;
    TextView line1View;
    TextView checkinCountView;
    TextView distanceView;
    TextView nameView;

    final PoiListAdapter outer;

    PoiViewHolder(PoiListAdapter outer) {
        this.outer = outer;
    }
}
