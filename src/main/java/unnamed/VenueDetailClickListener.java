/*
 * Dialog button that opens the venue screen built by PoiUtils.createVenueIntent for the page's
 * POI. It adds the constructor's poi coordinates as "LAT" and "LNG". If no intent is returned,
 * nothing starts.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.quararex.qieke.PageAddPoiForBDMap;
import com.quararex.qieke.basetype.POI;

public class VenueDetailClickListener implements DialogInterface.OnClickListener{

	final PageAddPoiForBDMap page;
	final POI poi;
	
	public VenueDetailClickListener(PageAddPoiForBDMap page, POI poi) {
		this.page = page;
		this.poi = poi;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i = PoiUtils.createVenueIntent(page,
				PageAddPoiForBDMap.getPoi(page));
		if (i != null) {
			i.putExtra("LAT", poi.lat);
			i.putExtra("LNG", poi.lng);
			page.startActivity(i);
		}
		
	}

}
