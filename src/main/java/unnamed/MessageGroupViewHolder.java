/*
 * Caches one conversation row's views so rebinding a recycled row avoids repeated view lookups.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MessageGroupViewHolder {
    ImageView headIcon;
    ImageView newMark;
    TextView owner;
    TextView message;
    TextView date;
    RelativeLayout container;
}
