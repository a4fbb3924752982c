/*
 * Click listener that asks PoiUtils for an intent for the given venue and starts it from the
 * detail page.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.quararex.qieke.PageSpecialDetail;
import com.quararex.qieke.basetype.POI;

public class NavigateClickListener implements View.OnClickListener {
	final PageSpecialDetail detail;
	final POI poi;

	public NavigateClickListener(PageSpecialDetail detail, POI poi) {
		this.detail = detail;
		this.poi = poi;
	}

	@Override
	public void onClick(View v) {
		// PoiUtils.createVenueIntent chooses the target screen; this class only launches the
		// intent.
		Intent intent = PoiUtils.createVenueIntent(detail, poi);
		detail.startActivity(intent);
	}
}
