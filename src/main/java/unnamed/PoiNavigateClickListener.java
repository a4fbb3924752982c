/*
 * When the dialog button is pressed, opens a venue view for the page's current POI and adds LAT
 * and LNG taken from the POI given at construction. If PoiUtils.createVenueIntent returns null,
 * nothing starts.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.qieke.PageAddPoi;
import com.quararex.qieke.basetype.POI;

public class PoiNavigateClickListener implements DialogInterface.OnClickListener {

	final PageAddPoi poiActivity;
	final POI place;
	
	public PoiNavigateClickListener(PageAddPoi context, POI poi) {
		this.poiActivity = context;
		this.place = poi;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = PoiUtils.createVenueIntent(poiActivity, PageAddPoi.getPoi(poiActivity));
		if (intent != null) {
			intent.putExtra("LAT", place.lat);
			intent.putExtra("LNG", place.lng);
			poiActivity.startActivity(intent);
		}
	}
}
