/*
 * Google map overlay that moves its first POI to wherever the map is tapped and reports the moved
 * POI to a GooglePoiMoveListener. Touch events toggle a tracking flag: a new touch turns moving
 * back on, and a two-finger move turns it off until the next touch starts.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.quararex.qieke.basetype.POI;

import java.util.ArrayList;
import java.util.List;

public class GoogleMovablePoiOverlay extends PoiOverlay {

    private static final String TAG = GoogleMovablePoiOverlay.class.getSimpleName();

    private boolean trackingEnabled = true;
    private GooglePoiMoveListener listener;

    public GoogleMovablePoiOverlay(Drawable defaultMarker) {
        super(defaultMarker);
    }

    /**
     * Returns the first entry as a POI, or null when the list is missing or empty; nothing else is
     * computed.
     */
    public POI updateSpan() {
        POI center = null;
        if (items != null && items.size() > 0) {
            center = (POI) items.get( 0 );
        }
        return center;
    }

    public void setListener(GooglePoiMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        // The POI object itself is changed, so every holder of that reference sees the new
        // position.
        if ( trackingEnabled && items != null && items.size() > 0 ) {
            POI poi = (POI) items.get( 0 );
            // Converts microdegrees back to degrees, e.g. 39915123 → 39.915123.
            poi.lat = (double) p.getLatitudeE6() / 1e6;
            poi.lng = (double) p.getLongitudeE6() / 1e6;
            List<POI> list = new ArrayList<POI>();
            list.add( poi );
            setItems( list );
            // The overlay is added only when it is absent, so this call never lists it twice.
            if ( !mapView.getOverlays().contains( this ) ) {
                mapView.getOverlays().add( this );
            }

            if (listener != null) {
                POI center = updateSpan();
                listener.onPoiMoved(center);
            }
        }
        // The base class still handles every tap, whether or not the POI moved.
        return super.onTap(p, mapView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e, MapView mapView) {
        if ( e.getAction() == MotionEvent.ACTION_DOWN ) {
            trackingEnabled = true;
        }

        // A two-pointer move turns tracking off, so no tap moves the POI until the next
        // ACTION_DOWN.
        if ( e.getAction() == MotionEvent.ACTION_MOVE && e.getPointerCount() == 2 ) {
            trackingEnabled = false;
        }
        return super.onTouchEvent(e, mapView);
    }

}
