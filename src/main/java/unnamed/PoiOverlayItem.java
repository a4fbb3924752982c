/*
 * Map item that carries its POI, titled with the POI name and using its address as snippet; getPoi
 * returns it.
 */
package unnamed;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.quararex.qieke.basetype.POI;

/**
 * Overlay item holding a POI.
 */
public class PoiOverlayItem extends OverlayItem {
    private POI poi = null;

    public PoiOverlayItem(GeoPoint point, POI poi){
        super(point, poi.poiName, poi.address);
        this.poi = poi;
    }
    
    public POI getPoi(){
        return poi;
    }
}
