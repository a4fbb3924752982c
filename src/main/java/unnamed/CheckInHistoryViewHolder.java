/*
 * Caches the child views of one check-in history row, so getView can rebind a recycled row without
 * repeated findViewById lookups; it is stored as the row view's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class CheckInHistoryViewHolder {
	
	ImageView venueIcon;
	TextView venueName;
	TextView checkInText;
	TextView checkInTime;

	LinearLayout photoComment;
	ImageView photoIcon;
	TextView photoText;
	ImageView commentIcon;
	TextView commentText;

	ImageView eventIcon;
	TextView eventTitle;
	
	final CheckInHistoryAdapter adapter;

	CheckInHistoryViewHolder(CheckInHistoryAdapter adapter)
	{
		this.adapter = adapter;
	}
}
