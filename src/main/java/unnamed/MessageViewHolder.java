/*
 * Caches one message row's views for reuse when the row is recycled.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {
    ImageView headIcon;
    ImageView newMark;
    TextView owner;
    TextView message;
    TextView date;
}
