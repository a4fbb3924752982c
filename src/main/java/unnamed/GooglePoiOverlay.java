/*
 * Google map overlay that turns each POI entry into a GooglePoiItem and reports taps to a
 * GooglePoiOverlayListener. A hit on an item selects its POI, and any map tap reports a deselect
 * first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.quararex.qieke.basetype.POI;

public class GooglePoiOverlay extends ItemOverlayBase {

    /**
     * Log tag, also used by GooglePoiItem when building a marker runs out of memory.
     */
    static final String TAG = GooglePoiOverlay.class.getSimpleName();

    private OverlayItem selectedItem;
    private GooglePoiOverlayListener listener;
    private Context context;
    public GooglePoiOverlay(Context context, Drawable defaultMarker, GooglePoiOverlayListener listener) {
        super( defaultMarker );
        this.context = context;
        this.listener = listener;
        selectedItem = null;
    }

    @Override
    protected OverlayItem createItem(int i) {
        // Every entry must be a POI, or the cast fails.
        final POI item = (POI) items.get(i);

        int latE6 = (int) (item.lat * 1e6), lngE6 = (int) (item.lng * 1e6);
        GeoPoint gp = new GeoPoint( latE6, lngE6 );
        return new GooglePoiItem(gp, item, context);
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        // The deselect is reported before the base class handles the tap.
        if (listener != null) {
            listener.onDeselect();
        }
        return super.onTap(p, mapView);
    }

	/**
	 * Always returns true, so the tap is consumed even without a listener. The item is recorded as
	 * selected either way.
	 */
	public boolean onTap(int i) {
        if (listener != null) {
            getItem( i );
            listener.onPoiSelected( (POI) items.get( i ) );
        }
        selectedItem = getItem( i );
        return true;
    }

    @Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Passes shadow as false on every call, so the base class never draws a shadow pass.
		super.draw(canvas, mapView, false);
	}
}
