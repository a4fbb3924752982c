/*
 * A POI marker overlay for the map page. Any tap on the map first hides the page's POI info view.
 * A tap on a marker copies that POI's id, name, address and mall flag into the page, then shows
 * the info view with the name and address.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.quararex.qieke.PageSearchPOIMap;

public class MapPoiOverlay extends PoiOverlay
{
    final PageSearchPOIMap map;
    
    public MapPoiOverlay(PageSearchPOIMap m, Drawable defaultMaker)
    {
        super(defaultMaker);
        map = m;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView)
    {
        // The view is hidden before super.onTap, so a tap on empty map leaves it hidden. A tap on
        // a marker that reaches onTap(int) shows it again.
        PageSearchPOIMap.getPoiInfoView(map).setVisibility(View.GONE);
        return super.onTap(p, mapView);
    }

    public boolean onTap(int index)
    {
        // The cast requires every item in this overlay to be a PoiOverlayItem.
        PoiOverlayItem overlay = (PoiOverlayItem) getItem(index);
        PageSearchPOIMap.setPoiId(map, overlay.getPoi().poiId);
        PageSearchPOIMap.setPoiName(map, overlay.getPoi().poiName);
        PageSearchPOIMap.setAddress(map, overlay.getPoi().address);
        PageSearchPOIMap.setMall(map, overlay.getPoi().isMall);
        
        // The info view reads back the page fields just set, so it shows the same values
        // PoiShareClickListener later sends.
        PageSearchPOIMap.getPoiInfoView(map).setTitle(PageSearchPOIMap.getPoiName(map));
        PageSearchPOIMap.getPoiInfoView(map).setAddress(PageSearchPOIMap.getAddress(map));
        PageSearchPOIMap.getPoiInfoView(map).setVisibility(View.VISIBLE);
        
        // Returning true marks the tap as handled.
        return true;
    }
}
