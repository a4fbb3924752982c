/*
 * When a row is tapped, opens the venue page for the POI at the position captured at bind time.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.POI;

class PoiClickListener2 implements View.OnClickListener {
    final PoiListAdapter outer;
    final int position;

    PoiClickListener2(PoiListAdapter outer, int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // string rows (view type 2) are not clickable
        if (outer.getItemViewType(position) != 2) {
            // Any item here must be a POI, because view types other than 2 are cast to POI.
            POI poi = (POI) outer.getItem(position);
            PoiUtils.startVenueActivity(outer.activity, poi);
        }
    }
}
