/*
 * Click handler that hides the map page's route info panel with GONE, so the panel also stops
 * taking layout space.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageVenueBDMap;

public class HideInfoClickListener implements View.OnClickListener {
	final PageVenueBDMap venueMap;

	public HideInfoClickListener(PageVenueBDMap venueMap) {
		super();
		this.venueMap = venueMap;
	}

	@Override
	public void onClick(View v) {
		PageVenueBDMap.getRouteInfoPanel(venueMap).setVisibility(View.GONE);
	}
}
