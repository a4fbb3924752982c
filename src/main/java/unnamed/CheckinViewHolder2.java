/*
 * Holds the child views of one feed row. CheckinFeedAdapter looks them up once when it inflates
 * the row and stores the holder as the row's tag, so recycled rows are rebound without calling
 * findViewById again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.qieke.widget.CustomImageViewWithIcon;

class CheckinViewHolder2 {
	
	TextView atSymbolView;
	ImageView commentIcon;
	ImageView photoIcon;
    TextView commentText;
    CustomImageViewWithIcon userPhoto;
    TextView photoText;
    TextView secondLine;
    LinearLayout unlockLayout;
    ImageView unlockIcon;
    TextView unlockText;
    TextView timeView;
    TextView usernameView;
    TextView poiNameView;
    LinearLayout photoLargeBackground;
    ImageView photoLarge;
    ImageView crownIcon;
    ImageView eventIcon;
    
    final CheckinFeedAdapter adapter;
    
    CheckinViewHolder2(CheckinFeedAdapter adapter) {
    	this.adapter = adapter;
    }
    
}
