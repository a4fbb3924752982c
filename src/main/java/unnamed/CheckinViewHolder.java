package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for check-in rows
 */
class CheckinViewHolder {
    /**
     * Filled once per inflated row and kept in the view's tag.
     */
    ImageView avatar;
    TextView nameView;
    TextView timeView;
}
