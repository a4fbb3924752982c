/*
 * When tapped, opens the venue screen for the POI last selected on the web map page. It builds a
 * POI from the page's stored id, name, address and mall flag.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.quararex.qieke.PageSearchPOIWebMap;
import com.quararex.qieke.basetype.POI;

public class WebPoiClickListener implements View.OnClickListener
{
    final PageSearchPOIWebMap map;

    public WebPoiClickListener(PageSearchPOIWebMap m)
    {
        super();
        map = m;
    }

    public void onClick(View v)
    {
        // The click does nothing unless a positive id and a non-empty name are stored; an id of 0
        // or a null or empty name leaves it without effect.
        if (PageSearchPOIWebMap.getPoiId(map) > 0
                && !TextUtils.isEmpty(PageSearchPOIWebMap.getPoiName(map)))
        {
            POI poi = new POI();
            poi.poiId = PageSearchPOIWebMap.getPoiId(map);
            poi.poiName = PageSearchPOIWebMap.getPoiName(map);
            poi.address = PageSearchPOIWebMap.getAddress(map);
            poi.isMall = PageSearchPOIWebMap.isMall(map);
            PoiUtils.startVenueActivity(map, poi);
        }
    }
}
