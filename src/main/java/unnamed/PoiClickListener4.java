/*
 * Row click handler bound to one list position: it opens the venue screen for the POI there. The
 * position is fixed when the listener is created during binding.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.POI;

class PoiClickListener4 implements View.OnClickListener {
	final PoiListAdapter2 adapter;
	final int position;
	
	PoiClickListener4(PoiListAdapter2 adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// view type 2 is a section title, not a POI
		if (adapter.getItemViewType(position) != 2) {
			POI poi = (POI)adapter.getItem(position);
			PoiUtils.startVenueActivity(adapter.activity, (POI)poi);
		}
	}
}
