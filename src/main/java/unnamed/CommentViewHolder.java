/*
 * Caches the views of one inflated comment row so recycled rows skip repeated findViewById
 * lookups.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for comment rows
 */
class CommentViewHolder {
	ImageView newMark;
    TextView content;
    TextView originalContent;
    View photoView;
    ImageView photo;
    TextView date;
    View layerTop;
    View layerBody;
    View layerBottom;
}
