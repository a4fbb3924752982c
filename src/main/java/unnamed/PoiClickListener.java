/*
 * On click, rebuilds a POI from the id, name, address and mall flag stored on the page, which
 * MapPoiListener sets when a POI is chosen, and opens it with PoiUtils.startVenueActivity.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSearchPOIBDMap;
import com.quararex.qieke.basetype.POI;

public class PoiClickListener implements View.OnClickListener {
    final PageSearchPOIBDMap page;

    public PoiClickListener(PageSearchPOIBDMap page) {
        this.page = page;
    }

    public void onClick(View view) {
        POI poi = new POI();
        poi.poiId = PageSearchPOIBDMap.getPoiId(this.page);
        poi.poiName = PageSearchPOIBDMap.getPoiName(this.page);
        poi.address = PageSearchPOIBDMap.getAddress(this.page);
        poi.isMall = PageSearchPOIBDMap.getIsMall(this.page);
        PoiUtils.startVenueActivity(this.page, poi);
    }

}
