/*
 * When share is tapped, builds a POI from the id, name, address and mall flag last stored on the
 * map page (MapPoiOverlay sets them on a marker tap) and opens the venue screen for it through
 * PoiUtils.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSearchPOIMap;
import com.quararex.qieke.basetype.POI;

public class PoiShareClickListener implements View.OnClickListener
{    
    final PageSearchPOIMap map;

    public PoiShareClickListener(PageSearchPOIMap m)
    {
        super();
        map = m;
    }

    public void onClick(View v)
    {
        // There is no check on id or name here, unlike WebPoiClickListener, so whatever the page
        // holds is passed on.
        POI poi = new POI();
        poi.poiId = PageSearchPOIMap.getPoiId(map);
        poi.poiName = PageSearchPOIMap.getPoiName(map);
        poi.address = PageSearchPOIMap.getAddress(map);
        poi.isMall = PageSearchPOIMap.isMall(map);
        PoiUtils.startVenueActivity(map, poi);
    }

}
