/*
 * On click, builds a POI from the id, name and mall flag held by the map page and opens the venue
 * screen for it.
 */
package unnamed;

import android.view.View;

import com.quararex.qieke.PageSpecialMap;
import com.quararex.qieke.basetype.POI;

public class MapPoiClickListener
    implements View.OnClickListener
{

    final PageSpecialMap map;

    public MapPoiClickListener(PageSpecialMap pagespecialmap)
    {
        map = pagespecialmap;
    }

    @Override
    public void onClick(View view)
    {
        POI poi = new POI();
        poi.poiId = PageSpecialMap.getPoiId(map);
        poi.poiName = PageSpecialMap.getPoiName(map);
        poi.isMall = PageSpecialMap.isMall(map);
        PoiUtils.startVenueActivity(map, poi);
    }
}
