/*
 * Caches the child views of one tip row; they are filled once at inflation and kept as the row's
 * tag, so getView can rebind recycled rows.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quararex.qieke.widget.CustomImageViewWithIcon;

class TipViewHolder {
	
	TextView body;
	TextView dateAndAuthor;
	CustomImageViewWithIcon icon;
	ImageView tipPhoto;
	TextView title;
	ImageView poiIcon;
	TextView ratingPrefix;
	LinearLayout ratingLayout;
	RatingBar ratingBar;
	TextView ratingScore;
}
