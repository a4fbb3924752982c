/*
 * Reacts to selection on the specials overlay. Selecting stores the special's POI details on the
 * map page, fills in and shows the info view, and pans the map to the special. Deselecting hides
 * the info view.
 */
package unnamed;

import android.view.View;
import com.google.android.maps.GeoPoint;
import com.quararex.qieke.PageSpecialMap;
import com.quararex.qieke.basetype.Special;

public class MapSpecialListener
    implements GoogleSpecialOverlayListener
{

    final PageSpecialMap map;

    public MapSpecialListener(PageSpecialMap pagespecialmap)
    {
        map = pagespecialmap;
    }

    @Override
    public void onSpecialSelected(Special special)
    {
        PageSpecialMap.setPoiId(map, special.poiId);
        PageSpecialMap.setPoiName(map, special.poiName);
        PageSpecialMap.setMall(map, special.isMall);
        PageSpecialMap.getInfoView(map).setTitle(PageSpecialMap.getPoiName(map));
        PageSpecialMap.getInfoView(map).setAddress(special.title);
        PageSpecialMap.getInfoView(map).setVisibility(View.VISIBLE);
        // GeoPoint takes microdegrees, so degrees are scaled by 1e6 and truncated; for example,
        // 2.5 becomes 2500000.
        int i = (int)(special.lat * 1E+006D);
        int j = (int)(special.lng * 1E+006D);
        GeoPoint geopoint = new GeoPoint(i, j);
        PageSpecialMap.getMapController(map).animateTo(geopoint);
    }

    @Override
    public void onDeselect()
    {
        PageSpecialMap.getInfoView(map).setVisibility(View.GONE);
    }
}
