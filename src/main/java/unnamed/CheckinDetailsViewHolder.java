/*
 * Caches one comment row's five child views in the row's tag; the image callbacks read them to
 * update the row later.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class CheckinDetailsViewHolder {
    ImageView avatarView;
    ImageView photoView;
    TextView secondLineView;
    TextView timeView;
    TextView usernameView;
    final CheckinDetailsAdapter adapter;

    CheckinDetailsViewHolder(final CheckinDetailsAdapter adapter) {
        this.adapter = adapter;
    }
}
