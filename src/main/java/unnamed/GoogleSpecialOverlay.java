/*
 * Google map overlay of Special entries. createItem wraps each entry in a GoogleSpecialItem, and a
 * tap on an item passes its Special to a GoogleSpecialOverlayListener. Any map tap reports a
 * deselect first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.quararex.qieke.basetype.Special;

public class GoogleSpecialOverlay extends ItemOverlayBase {

    /**
     * Log tag, used by GoogleSpecialItem when building a marker runs out of memory.
     */
    static final String TAG = GoogleSpecialOverlay.class.getSimpleName();

    private OverlayItem selectedItem;
    private GoogleSpecialOverlayListener listener;
    private Context context;
    public GoogleSpecialOverlay(Context context, Drawable defaultMarker, GoogleSpecialOverlayListener listener) {
        super( defaultMarker );
        this.context = context;
        this.listener = listener;
        selectedItem = null;
    }

    @Override
    protected OverlayItem createItem(int i) {
        // Every entry must be a Special, or the cast throws.
        final Special item = (Special) items.get(i);

        int latE6 = (int) (item.lat * 1e6), lngE6 = (int) (item.lng * 1e6);
        GeoPoint gp = new GeoPoint( latE6, lngE6 );
        return new GoogleSpecialItem(gp, item, context);
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        if (listener != null) {
            // The deselect is reported before the base class handles the tap.
            listener.onDeselect();
        }
        return super.onTap(p, mapView);
    }

	/**
	 * Returns true in all cases, so the tap is consumed even when no listener is set. The tapped
	 * item is still stored as selectedItem.
	 */
	public boolean onTap(int i) {
        if (listener != null) {
            getItem( i );
            listener.onSpecialSelected( (Special) items.get( i ) );
        }
        selectedItem = getItem( i );
        return true;
    }

    @Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Forces shadow to false, so the base class draws no shadow pass.
		super.draw(canvas, mapView, false);
	}
}
