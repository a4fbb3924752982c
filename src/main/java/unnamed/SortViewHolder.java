/*
 * Caches the six views of one sort row so getView can rebind recycled rows cheaply.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SortViewHolder {
    LinearLayout container;
    ImageView icon;
    TextView name;
    LinearLayout numContainer;
    TextView numText;
    ImageView arrow;
}
