/*
 * Caches one POI list row's views, including the section title text and the container that title
 * rows hide, so recycled rows skip findViewById.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PoiViewHolder3 {
	final PoiListAdapter2 adapter;
	TextView typeText;
	RelativeLayout container;
	ImageView icon, specialHereIcon;
	TextView nameText;
	TextView addressLine;
	TextView distanceText;
	TextView checkinCountText;
	ImageView trendingIcon;

	ImageView eventsIcon;
	TextView eventTitle;

	PoiViewHolder3(PoiListAdapter2 adapter) {
		this.adapter = adapter;
	}
}
