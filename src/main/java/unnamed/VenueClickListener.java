/*
 * Row click handler for the venue list that hands the row's POI and the adapter's activity to
 * PoiUtils.startVenueActivity.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.POI;

class VenueClickListener implements View.OnClickListener {

	final POI poi;
	final VenueListAdapter adapter;
	VenueClickListener(VenueListAdapter adapter, POI poi){
		this.adapter = adapter;
		this.poi = poi;
	}
	@Override
	public void onClick(View v) {
		PoiUtils.startVenueActivity(adapter.activity, poi);
	}

}
