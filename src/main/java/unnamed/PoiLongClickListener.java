/*
 * Long-press handler for a venue row. A POI with a positive id opens a confirmation dialog with
 * that id as payload, taking its type and text from the adapter's savedPosition and savedTitle.
 * Other POIs return false.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.basetype.POI;

class PoiLongClickListener implements View.OnLongClickListener {
    final VenueAdapter owner;
    final POI poi;

    PoiLongClickListener(VenueAdapter adapter, POI item) {
        this.owner = adapter;
        this.poi = item;
    }

    @Override
    public boolean onLongClick(View v) {
        boolean result = false;
        if (poi.poiId > 0) {
            String messageType = String.valueOf(poi.poiId);
            new AlertDialogHelper(owner.activity, owner.handler, messageType, owner.savedPosition, owner.savedTitle).show2();
            result = true;
        }
        return result;
    }
}
