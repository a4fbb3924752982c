/*
 * Moves the guide gallery to the item after the one tapped.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.quararex.qieke.PageGuideActivity;

public class GuideItemClickListener implements AdapterView.OnItemClickListener {
	
	final PageGuideActivity activity;

	public GuideItemClickListener(PageGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// With 3 items, tapping position 1 selects 2, while tapping position 2 does nothing
		// because 3 is not below the count.
		if (position + 1 < PageGuideActivity.getAdapter(activity).getCount()) {
			PageGuideActivity.getGallery(activity).setSelection(position + 1);
		}
	}

}
