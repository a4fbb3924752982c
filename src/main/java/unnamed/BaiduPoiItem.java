/*
 * Map overlay item for a POI, with poiName as the title and address as the snippet; the POI is
 * kept with the item.
 */
package unnamed;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;
import com.quararex.qieke.basetype.POI;

public class BaiduPoiItem extends OverlayItem {

    private POI poi;

    public BaiduPoiItem(GeoPoint point, POI poi) {
        super(point, poi.poiName, poi.address);
        this.poi = poi;
    }

}
