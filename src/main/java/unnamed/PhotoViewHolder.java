/*
 * Caches one gallery page's views (counter, caption, image, back bar, bottom bar and action parts)
 * so recycled pages skip findViewById.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PhotoViewHolder {
	final PhotoGalleryAdapter owner;
	TextView countText;
	TextView captionText;
	ImageView imageView;
	RelativeLayout backLayout;
	LinearLayout flagContainer;
	ImageView actionIcon;
	TextView actionText;
	
	RelativeLayout bottomLayout;
	
	PhotoViewHolder(PhotoGalleryAdapter owner) {
		this.owner = owner;
	}
}
