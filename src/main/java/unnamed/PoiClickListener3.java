/*
 * Click handler for a venue row. It passes the owning adapter and the row's POI to
 * VenueAdapter.openMall.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.POI;

class PoiClickListener3 implements View.OnClickListener {
    final VenueAdapter owner;
    final POI poi;

    PoiClickListener3(VenueAdapter adapter, POI item) {
        this.owner = adapter;
        this.poi = item;
    }

    @Override
    public void onClick(View v) {
        VenueAdapter.openMall(owner, poi);
    }
}
