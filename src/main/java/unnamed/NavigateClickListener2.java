package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.qieke.PageAddPoiForBDMap;
import com.quararex.qieke.basetype.POI;

public class NavigateClickListener2 implements DialogInterface.OnClickListener {

	final PageAddPoiForBDMap page;
	final POI place;

	public NavigateClickListener2(PageAddPoiForBDMap page, POI poi) {
		this.page = page;
		this.place = poi;
	}

	/**
	 * Opens the page of the existing POI that the new one duplicates.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = PoiUtils.createVenueIntent(page, place);
		// With no intent, the click does nothing.
		if (intent != null) {
			intent.putExtra("LAT", place.lat);
			intent.putExtra("LNG", place.lng);
			page.startActivity(intent);
		}
	}
}
