package unnamed;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;

/**
 * Baidu marker for the user's own place, drawn with the given marker and titled with its name.
 */
public class SelfOverlayItem extends OverlayItem {

    public SelfOverlayItem(Drawable marker, GeoPoint point, PlaceInfo place) {
        super(point, place.name, null);
        setMarker(marker);
    }

}
