package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.quararex.qieke.basetype.POI;

/**
 * Baidu overlay with one POI whose marker jumps to each tapped spot.
 */
public class PoiPickOverlay extends BaiduPoiOverlay {

    private PoiPickListener listener;

    public PoiPickOverlay(Context context, Drawable defaultMarker) {
        super( context, defaultMarker );
    }

    public void setListener(PoiPickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the first item, or null when there is none.
     */
    public POI updateSpan() {
        POI first = null;
        if ( items != null && items.size() > 0 ) {
            first = (POI) items.get( 0 );
        }
        return first;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        if ( items != null && items.size() > 0 ) {
            // The POI object itself is moved, so every holder of it sees the new position.
            POI poi = (POI) items.get( 0 );
            poi.lat = (double) p.getLatitudeE6() / 1e6;
            poi.lng = (double) p.getLongitudeE6() / 1e6;
            setSingleItem( poi );
            mapView.invalidate();
            if ( listener != null ) {
                listener.onPoiChanged( poi );
            }
        }
        return super.onTap( p, mapView );
    }

}
