/*
 * Caches one venue row's child views and is stored as the row's tag; PoiIconCallback reads
 * specialIcon from it.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

class VenueViewHolder {
	
	ImageView icon;
	TextView name;
	TextView address;
	ImageView specialIcon;
	ImageView eventIcon;
	TextView eventTitle;
	
	final VenueListAdapter adapter;
	
	VenueViewHolder(VenueListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
